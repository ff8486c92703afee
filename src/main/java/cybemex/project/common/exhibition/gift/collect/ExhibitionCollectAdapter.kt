/*
 * Supplies the pages of a banner carousel of collection items. Each page inflates item_collect and
 * gets the item's image, its name and an "LV." label. The level passed at construction, which the
 * adapter never changes afterwards, decides whether the lock icon shows. A caller that needs a
 * different level must build a new adapter. data exposes the list held by the base BannerAdapter.
 */
package cybemex.project.common.exhibition.gift.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.youth.banner.adapter.BannerAdapter

class ExhibitionCollectAdapter(
    private var mContext: Context?,
    mData: List<ExhibitionCollectItem>,
    private var mCurrentLevel: Int
) :
    BannerAdapter<ExhibitionCollectItem, ExhibitionCollectAdapter.BannerViewHolder>(
        mData
    ) {

    val data: List<ExhibitionCollectItem>
        get() = mDatas

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        item: ExhibitionCollectItem?,
        position: Int,
        size: Int
    ) {
        // With no context nothing is bound, so a reused holder keeps whatever it showed before.
        if (mContext == null) {
            return
        }
        if (item != null) {
            PicassoUtils.loadImage(item.img, holder.mCollectIv)
            holder.mCollectName.text = item.name
            holder.mCollectLv.text = "LV." + item.level
            // The comparison is strict, so an item at exactly the current level is unlocked. For
            // example, with current level 3, a level 4 item shows the lock and a level 3 item
            // hides it.
            if (item.level > mCurrentLevel) {
                holder.mLock.visibility = View.VISIBLE
            } else {
                holder.mLock.visibility = View.GONE
            }
        }
    }

    inner class BannerViewHolder(var view: View) :
        RecyclerView.ViewHolder(view) {
        val mCollectIv: ImageView
        val mCollectLv: TextView
        val mCollectName: TextView
        val mLock: ImageView


        init {
            mCollectIv = view.findViewById(R.id.iv_collect)
            mCollectLv = view.findViewById(R.id.tv_collect_lv)
            mCollectName = view.findViewById(R.id.tv_collect_name)
            mLock = view.findViewById(R.id.lock)
        }
    }

    companion object {
        const val TAG = "RedPacketCoverAdapter"
    }

}
