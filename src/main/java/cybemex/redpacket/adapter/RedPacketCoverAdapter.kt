/*
 * Feeds red packet cover items to a banner carousel, inflating one page per item. On each bind,
 * the shared effects manager turns the item into a bitmap. When no bitmap comes back, a bundled
 * default cover is shown instead. The current user's icon is then loaded into the page's avatar
 * view through the image helper. A bind with a null context or item does nothing.
 */
package cybemex.redpacket.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.garteria.PLog
import com.garteria.PicassoUtils
import com.nornedex.GlobalUserState
import com.google.android.material.imageview.ShapeableImageView
import com.cybemex.redpacket.R
import com.youth.banner.adapter.BannerAdapter

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest.RedPacketCoverManiFestItem

class RedPacketCoverAdapter(private var mContext: Context?, mData: List<RedPacketCoverManiFestItem>) : BannerAdapter<RedPacketCoverManiFestItem, RedPacketCoverAdapter.BannerViewHolder>(mData) {

    companion object {
        const val TAG = "RedPacketCoverAdapter"
    }

    /**
     * Exposes the item list held by the banner base class, in the same order as the pages.
     */
    fun getData(): List<RedPacketCoverManiFestItem> {
        return mDatas
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_red_packet_cover, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: RedPacketCoverManiFestItem?, position: Int, size: Int) {
        // With a null context or item, a recycled holder keeps whatever images it showed before.
        if (mContext != null && data != null) {
            val bitmap = EffectsManager.INSTANCE.getRedPacketCoverEffectsManager().getRedPacketCoverBitmap(mContext, data)
            if (bitmap == null) {
                holder.mCoverIv.setImageResource(R.mipmap.receive_normal_bg_image_cover_default)
                PLog.i(TAG, "RedPacketCover Bitmap is NULL ................." + data.local)
            } else {
                holder.mCoverIv.setImageBitmap(bitmap)
                PLog.i(TAG, "$position ..... RedPacketCover Bitmap:  ${bitmap.byteCount} .... ${bitmap.width}  .... ${bitmap.height}")
                PLog.i(TAG, "RedPacketCover Item:    ${mDatas.get(position)}")
            }

            // Runs on every successful bind, whether or not the cover bitmap was found.
            PicassoUtils.loadImage(GlobalUserState.INSTANCE.getUserIcon(), holder.mUserIv)
        }
    }

    /**
     * Looks up the cover and avatar views of item_red_packet_cover once per holder, so binding
     * does not search the view tree again.
     */
    inner class BannerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val mCoverIv: AppCompatImageView = view.findViewById(R.id.cover_iv)
        val mUserIv: ShapeableImageView = view.findViewById(R.id.user_iv)
    }
}
