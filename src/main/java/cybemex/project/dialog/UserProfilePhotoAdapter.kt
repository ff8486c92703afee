/*
 * Binds a list of profile photos as thumbnails. A tap opens PictureBrowseActivity with the
 * full-size URLs of every photo and the index of the tapped one.
 */
package cybemex.project.dialog

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.common.activity.PictureBrowseActivity
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.IntentDataHelper

class UserProfilePhotoAdapter(
        val datas: ArrayList<UserInfoResult.PhotoItem>
) : RecyclerView.Adapter<UserProfilePhotoAdapter.PhotoVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoVH {
        return PhotoVH(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_user_dialog_photo, parent, false))
    }

    override fun onBindViewHolder(holder: PhotoVH, position: Int) {
        // The thumbnail URL is loaded here, with ic_me_photo_default passed as the default image.
        PicassoUtils.loadImageByDefault(holder.ivPhoto.context, datas[position].thumbnail_url, holder.ivPhoto, R.mipmap.ic_me_photo_default)
        holder.ivPhoto.setOnClickListener {
            val intent = Intent(it.context, PictureBrowseActivity::class.java)
            // The browser gets url, not thumbnail_url, for all items, so a tap on item 2 of 5
            // sends five URLs with 2 as the current position.
            IntentDataHelper.setImageList(intent, datas.map { return@map it.url } as ArrayList<String>)
            IntentDataHelper.setImageCurPosition(intent, position)
            it.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class PhotoVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivPhoto: ImageView = view.findViewById(R.id.iv_photo)
    }

}
