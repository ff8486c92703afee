/*
 * Renders activity notice cards and switches each card between an organizer view and a visitor
 * view by comparing the signed-in user's id with the sender's id. Every bind creates new nested
 * adapters for the time list and, for the organizer, for the participant avatar strip. The join
 * flag sets how the join button looks, and the recruit status together with viewRecruitAuth sets
 * the recruit button. Clicks on the card's child views are registered for the adapter's
 * child-click listener.
 */
package cybemex.project.notice.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nornedex.GlobalUserState
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.notice.entity.ActivityNoticeBean

/**
 * Description : 活动的通知的adapter
 */
class ActivityNoticeAdapter(private val viewRecruitAuth: Boolean) : BaseQuickAdapter<ActivityNoticeBean.DataBean.DocsBean, ActivityNoticeAdapter.ActivityNoticeViewHolder>(R.layout.item_activity_notice) {


    override fun convert(helper: ActivityNoticeViewHolder, item: ActivityNoticeBean.DataBean.DocsBean?) {
        item?.let {
            // If the sender is missing, formUserId is "", so a logged-in user will not match and
            // sees the visitor layout.
            val mUserId = GlobalUserState.INSTANCE.getUserId()
            val formUserId = it.from_user_info?.user_id ?: ""
            val bgUrl = it.background ?: ""
            PicassoUtils.loadImage(bgUrl, helper.getView<ImageView>(R.id.activity_bg_iv))
            helper.setText(R.id.activity_theme_tv, it.theme ?: "")
            helper.setText(R.id.from_user_name_tv, mContext.getString(R.string.from_user) + (it.from_user_info?.name ?: ""))
            //活动时间
            val activityTimeRv = helper.getView<RecyclerView>(R.id.activity_time_rv)
            // A null begin_time binds an empty list, which clears the times left over from a
            // recycled card.
            val timeList = it.begin_time ?: listOf()
            initActivityTimeRv(activityTimeRv, timeList)
            // The strip and its marker appear only for the organizer and only with at least one
            // participant. For example, an organizer with 0 joiners sees neither. In
            // BaseQuickAdapter, setVisible uses INVISIBLE, so the hidden views keep their space.
            helper.setVisible(R.id.join_list_rv, TextUtils.equals(mUserId, formUserId) && (it.join_list?.size ?: 0) > 0)
            helper.setVisible(R.id.point_iv, TextUtils.equals(mUserId, formUserId) && (it.join_list?.size ?: 0) > 0)
            if (TextUtils.equals(mUserId, formUserId)) {
                val activityJoinRv = helper.getView<RecyclerView>(R.id.join_list_rv)
                // Only the organizer's strip is filled, with one avatar URL per joiner taken from
                // join_list.
                initActivityJoinRv(activityJoinRv, it.join_list?.map { it.image } ?: emptyList())
            }
            // Negative totals show as 0 and null shows as "". For example, -3 → 0, 5 → 5, null →
            // "".
            helper.setText(R.id.people_number_tv, MessageUtils.getString(R.string.add_activity_person_num, if ((it.join_total ?: 0) < 0) 0 else it.join_total
                    ?: ""))
            helper.setVisible(R.id.option_iv, TextUtils.equals(mUserId, formUserId))
            // This follows the item's own isShowOption flag, not ownership.
            helper.setVisible(R.id.option_group, it.isShowOption)
            helper.setVisible(R.id.add_activity_btn, !TextUtils.equals(mUserId, formUserId))
            // A single isIs_join flag sets the background, text colour and label together: joined
            // shows "cancel", not joined shows "add".
            helper.setBackgroundRes(R.id.add_activity_btn, if (it.isIs_join) R.drawable.drawable_common_f4f1ff_8dp else R.drawable.drawable_common_ffeb5d_8dp)
            helper.setTextColor(R.id.add_activity_btn, ContextCompat.getColor(mContext, if (it.isIs_join) R.color.color_7B7F90 else R.color.color_8B572A))
            helper.setText(R.id.add_activity_btn, if (it.isIs_join) mContext.getString(R.string.cancel_add) else mContext.getString(R.string.add_activity))
            //招聘
            val status = it.recruit_info.status
            // The recruit button appears only for status 1. For any other status it is hidden and
            // its text is left as it was.
            val isShowRecruit = status == 1
            helper.setVisible(R.id.view_recruit_btn, isShowRecruit)
            if (isShowRecruit) {
                // The organizer and viewers with viewRecruitAuth get the "view" label. Everyone
                // else sees their sign-up state: 0 means sign up, 1 means already signed up, and
                // anything else shows "--".
                val textString = if (TextUtils.equals(mUserId, formUserId) || viewRecruitAuth) {
                    mContext.getString(R.string.view_recruitment)
                } else {
                    when (it.user_recruit.status) {
                        0 -> mContext.getString(R.string.sign_up_recruit)
                        1 -> mContext.getString(R.string.already_sign_up_recruit)
                        else -> "--"
                    }
                }
                // The size depends only on user_recruit.status, even on the organizer path. Status
                // 1 gives 15dp and anything else gives 17dp.
                helper.getView<AppCompatButton>(R.id.view_recruit_btn).setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (it.user_recruit.status == 1) 15f else 17f)
                helper.setText(R.id.view_recruit_btn, textString)
            }
        }
        // These ids are registered on every bind, even for a null item, so that child taps reach
        // the child-click listener.
        helper.addOnClickListener(R.id.option_iv).addOnClickListener(R.id.root_cl).addOnClickListener(R.id.delete_tv).addOnClickListener(R.id.in_room_tv).addOnClickListener(R.id.add_activity_btn).addOnClickListener(R.id.view_recruit_btn).addOnClickListener(R.id.join_list_v)
    }

    private fun initActivityTimeRv(activityTimeRv: RecyclerView, data: List<Long>) {
        val activityTimeAdapter = ActivityTimeAdapter()
        activityTimeRv.layoutManager = WrapContentLinearLayoutManager(mContext)
        activityTimeRv.adapter = activityTimeAdapter
        activityTimeAdapter.setNewData(data)
    }

    private fun initActivityJoinRv(activityJoinRv: RecyclerView, list: List<String>) {
        val activityJoinAdapter = ActivityJoinAdapter()
        // Participants scroll horizontally in one row.
        activityJoinRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        activityJoinRv.adapter = activityJoinAdapter
        activityJoinAdapter.setNewData(list)
    }

    inner class ActivityNoticeViewHolder(view: View) : BaseViewHolder(view)
}
