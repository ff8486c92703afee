/*
 * Shows a read-only grid of photo URLs and opens a full-screen picture browser on tap. Each bind
 * forces the shared photo item layout into image-only mode, and the click passes the whole list
 * and the tapped index to PictureBrowseActivity through IntentDataHelper.
 */
package cybemex.couple.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.picture.ImageLoader

import cybemex.couple.R
import cybemex.project.common.activity.PictureBrowseActivity
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.common.utils.setOnClickListenerWithProtector

class CouplePhotoWallAdapter(var mContext: Context?, private var photos: ArrayList<String>) :
    RecyclerView.Adapter<CouplePhotoWallAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_couple_photo_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item layout also has delete and add controls; hiding them on every bind keeps all
        // cells as plain images even when a holder is reused.
        holder.delete.visibility = View.GONE
        holder.image.visibility = View.VISIBLE
        holder.add.visibility = View.GONE
        ImageLoader.load(holder.image.context, photos[position], holder.image, R.mipmap.dialog_loading_img)
        // The lambda captures the position from bind time, and the browser receives the full
        // photos list so it can page from that index.
        holder.itemView.setOnClickListenerWithProtector {
            val intent = Intent(mContext, PictureBrowseActivity::class.java)
            IntentDataHelper.setImageList(intent, photos)
            IntentDataHelper.setImageCurPosition(intent, position)
            mContext?.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter afterwards, or the shown
     * rows and getItemCount stay out of step with the displayed cells.
     */
    fun setData(data: ArrayList<String>) {
        this.photos = data
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.photo_image)
        val delete: View = itemView.findViewById(R.id.photo_delete)
        val add: View = itemView.findViewById(R.id.photo_add)
    }
}
