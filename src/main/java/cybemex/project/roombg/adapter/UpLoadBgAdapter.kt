/*
 * Binds RoomBgBean items to item_room_bg rows for uploading: bg_iv shows the url image when one is
 * set, otherwise imgResId, and a RoundProgressBar is shown or hidden from progress.
 */
package cybemex.project.roombg.adapter

import android.text.TextUtils
import android.view.View

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.view.RoundProgressBar
import cybemex.project.roombg.bean.RoomBgBean

class UpLoadBgAdapter : BaseQuickAdapter<RoomBgBean, UpLoadBgAdapter.UpLoadBgViewHolder>(R.layout.item_room_bg) {

    override fun convert(helper: UpLoadBgViewHolder, item: RoomBgBean?) {
        item?.let {

            if (!TextUtils.isEmpty(item.url)) {
                PicassoUtils.loadImage(item.url, helper.getView(R.id.bg_iv))
            } else {
                /**
                 * 加号图标
                 */
                helper.setImageResource(R.id.bg_iv, item.imgResId)
            }
            /**
             * 上传进度条
             */
            if (1 <= item.progress && item.progress < 100) {
                // In this helper, true sets the view VISIBLE and false sets it GONE.
                helper.setGone(R.id.upload_progress, true)
                helper.getView<RoundProgressBar>(R.id.upload_progress).setProgress(item.progress)
            } else {
                helper.setGone(R.id.upload_progress, false)
            }
        }
    }

    inner class UpLoadBgViewHolder(view: View) : BaseViewHolder(view)
}
