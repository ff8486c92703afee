/*
 * Binds each RoomBgBean to an item_room_bg row: a non-empty url is loaded into bg_iv through
 * PicassoUtils, and checked_iv shows the checked state.
 */
package cybemex.project.roombg.adapter

import android.text.TextUtils
import android.view.View

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.roombg.bean.RoomBgBean

class ChoiceBgAdapter : BaseQuickAdapter<RoomBgBean, ChoiceBgAdapter.ChoiceBgViewHolder>(R.layout.item_room_bg) {

    override fun convert(helper: ChoiceBgViewHolder, item: RoomBgBean?) {
        item?.let {
            if (!TextUtils.isEmpty(item.url)) {
                PicassoUtils.loadImage(item.url, helper.getView(R.id.bg_iv))
            }

            // This is set for every non-null item, so a recycled row never keeps another item's
            // mark.
            helper.setImageResource(R.id.checked_iv, if (item.checked) R.drawable.ic_room_bg_sel else R.drawable.drawable_white_oval)
        }
    }


    inner class ChoiceBgViewHolder(view: View) : BaseViewHolder(view)
}
