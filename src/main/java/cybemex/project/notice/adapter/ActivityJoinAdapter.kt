/*
 * Shows one avatar per image URL in item_join_user rows. ActivityNoticeAdapter uses it for the
 * organizer's horizontal participant strip. A null entry skips loading, so a recycled row keeps
 * its old image.
 */
package cybemex.project.notice.adapter

import android.view.View
import android.widget.ImageView
import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description : 活动的参与人的adapter
 */
class ActivityJoinAdapter : BaseQuickAdapter<String, ActivityJoinAdapter.ActivityJoinViewHolder>(R.layout.item_join_user) {

    override fun convert(helper: ActivityJoinViewHolder, item: String?) {
        item?.let {
            PicassoUtils.loadImage(it, helper.getView<ImageView>(R.id.user_iv))
        }
    }

    inner class ActivityJoinViewHolder(view: View) : BaseViewHolder(view)
}
