/*
 * Shows participant rows with avatar, name and signature, each written straight from the entry's
 * fields. A null entry skips binding, so a recycled row keeps its earlier content.
 */
package cybemex.project.notice.adapter

import android.view.View
import android.widget.ImageView
import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cybemex.project.notice.entity.ActivityJoinUserBean

/**
 * Description : 参与活动人展示的页面
 */
class ActivityUserAdapter : BaseQuickAdapter<ActivityJoinUserBean.DataBean.DocsBean, ActivityUserAdapter.ActivityUserViewHolder>(R.layout.item_activity_user) {

    override fun convert(helper: ActivityUserViewHolder, item: ActivityJoinUserBean.DataBean.DocsBean?) {
        item?.let {
            PicassoUtils.loadImage(it.image, helper.getView<ImageView>(R.id.user_image_iv))
            helper.setText(R.id.name_tv, it.name)
            helper.setText(R.id.signature_tv, it.signature)
        }
    }

    inner class ActivityUserViewHolder(view: View) : BaseViewHolder(view)
}
