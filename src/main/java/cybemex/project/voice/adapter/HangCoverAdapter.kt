/*
 * Shows room pendant items as banner pages: the banner library calls onCreateHolder to inflate
 * item_hand_cover and then onBindView for each item, which loads the item's pic_url into the
 * page's cover image with rounded corners through ImageLoader.
 */
package cybemex.project.voice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.picture.ImageLoader
import com.youth.banner.adapter.BannerAdapter

import cybemex.project.common.effect.room.RoomPendantBean

class HangCoverAdapter(private val mContext: Context?, mData: List<RoomPendantBean.RoomItem>) : BannerAdapter<RoomPendantBean.RoomItem, HangCoverAdapter.BannerViewHolder>(mData) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to the RecyclerView.
        val layout = LayoutInflater.from(mContext).inflate(R.layout.item_hand_cover, parent, false)
        return BannerViewHolder(layout)
    }

    override fun onBindView(holder: BannerViewHolder?, data: RoomPendantBean.RoomItem?, position: Int, size: Int) {
        // A null item or holder is not skipped; the null url or view is passed to loadCorner as
        // is.
        ImageLoader.loadCorner(mContext, data?.pic_url, holder?.mCoverIv)
    }

    inner class BannerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val mCoverIv: ImageView = view.findViewById(R.id.cover_iv)
    }
}
