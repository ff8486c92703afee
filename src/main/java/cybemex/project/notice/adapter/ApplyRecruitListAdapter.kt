/*
 * Lists recruitment applicants, showing each one's avatar, a localized role label, a comment,
 * whether they are in a voice room and a private-chat button. Type strings map to labels through
 * fixed keys, and taps on the avatar and the chat icon are registered for the child-click
 * listener.
 */
package cybemex.project.notice.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nornedex.GlobalUserState
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.notice.entity.RecruitListBean

/**
 * Description : 报名招聘的列表
 */
class ApplyRecruitListAdapter : BaseQuickAdapter<RecruitListBean.DocsBean, ApplyRecruitListAdapter.RecruitViewHolder>(R.layout.item_recruit_apply) {

    /**
     * These are the type values the code recognizes. Any other value, including null, falls back
     * to base_null.
     */
    companion object {
        private const val SPONSOR = "sponsor"
        private const val PARTNER = "partner"
        private const val HOST = "host"
        private const val GRAPHER = "grapher"
    }

    override fun convert(helper: RecruitViewHolder, item: RecruitListBean.DocsBean?) {
        item?.let {
            // default_head is passed as a third argument along with the image URL.
            PicassoUtils.loadImage(it.image, helper.getView<ImageView>(R.id.image_iv), R.mipmap.default_head)
            val typeName = when (it.type) {
                SPONSOR -> mContext.getString(R.string.sponsor)
                PARTNER -> mContext.getString(R.string.partner)
                HOST -> mContext.getString(R.string.host)
                GRAPHER -> mContext.getString(R.string.grapher)
                else -> mContext.getString(R.string.base_null)
            }
            helper.setText(R.id.type_tv, typeName)
            helper.setText(R.id.comment_tv, it.comment)
            // In BaseQuickAdapter, setGone shows the view when it gets true and hides it with GONE
            // when it gets false. So the in-room label shows only while isInVoiceOrFM reports that
            // user.
            helper.setGone(R.id.in_room_tv, ContextHelper.isInVoiceOrFM(it.user_id))
            //是否可以私聊
            helper.setGone(R.id.private_chat_iv, !TextUtils.equals(it.user_id, GlobalUserState.INSTANCE.getUserId()))
            // Click registration sits inside the null check, so a null entry registers no child
            // clicks.
            helper.addOnClickListener(R.id.image_iv).addOnClickListener(R.id.private_chat_iv)
        }
    }

    inner class RecruitViewHolder(view: View) : BaseViewHolder(view)
}
