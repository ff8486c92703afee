/*
 * Binds couple task rows in a BaseQuickAdapter list, choosing each row's labels, colours,
 * countdown and reward by the task's numeric status. convert picks between plain and _tw text
 * fields from ToolKit.isSimplified(), then switches on status 0 to 4, and each branch sets the
 * status button, the optional remaining time, the description and the reward image. Status 0, 2, 3
 * and 4 register the status view as a child click target, so the hosting screen's child-click
 * listener receives taps there; status 1 does not. getRemainTime turns the millisecond remain_time
 * into a day and hour label for every branch except 0.
 */
package cybemex.couple.adapter

import android.text.SpannableString
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirezo.ToolKit

import cybemex.couple.R
import cybemex.couple.model.CoupleHomeTaskResult
import cybemex.project.common.utils.MessageUtils

class CoupleHomeTaskAdapter :
    BaseQuickAdapter<CoupleHomeTaskResult.ListDTO, BaseViewHolder>(R.layout.layout_couple_home_item) {
    /**
     * A null item binds nothing, so the row keeps whatever the recycled holder last showed.
     */
    override fun convert(helper: BaseViewHolder, item: CoupleHomeTaskResult.ListDTO?) {
        item?.let {
            // Name and type come from the plain fields in simplified mode, otherwise from their
            // _tw variants; the later branches repeat this choice for description and reward name.
            if (ToolKit.isSimplified()) {
                helper.setText(R.id.name, it.task_info.name)
                helper.setText(R.id.type, it.task_info.type_name)
            } else {
                helper.setText(R.id.name, it.task_info.name_tw)
                helper.setText(R.id.type, it.task_info.type_name_tw)
            }
            // Hidden first on every bind because holders are reused; only status 4 turns it back
            // on, so without this reset a failed row's marker would appear on rows of other
            // statuses.
            helper.setVisible(R.id.type_lose, false)
            when (it.status) {
                0 -> {
                    // 未挑戰
                    helper.setVisible(R.id.status, true)
                    helper.setText(R.id.status, R.string.couple_challenge_challenge)
                    helper.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_atonce)
                    helper.setTextColor(
                        R.id.status,
                        ContextCompat.getColor(mContext, R.color.color_FFFFFF)
                    )
                    helper.addOnClickListener(R.id.status)
                    // A task not yet started shows no countdown even when remain_time is set.
                    helper.setVisible(R.id.left_time, false)
                    if (ToolKit.isSimplified()) {
                        helper.setText(R.id.content, item.task_info.describe)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name)
                    } else {
                        helper.setText(R.id.content, item.task_info.describe_tw)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name_tw)
                    }
                    PicassoUtils.loadImage(
                        item.task_info.gift.image,
                        helper.getView<ImageView>(R.id.award1),
                        R.mipmap.default_head
                    )
                }
                1 -> {
                    // 挑戰中
                    helper.setVisible(R.id.status, true)
                    helper.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_lose)
                    helper.setTextColor(
                        R.id.status,
                        ContextCompat.getColor(mContext, R.color.color_BE5A45)
                    )
                    helper.setText(R.id.status, R.string.couple_challenge_challenge_ing)
                    // A null remain_time hides the countdown instead of leaving the recycled
                    // holder's old text visible.
                    it.remain_time?.also { time ->
                        helper.setVisible(R.id.left_time, true)
                        helper.setText(R.id.left_time, getRemainTime(time))
                    } ?: kotlin.run {
                        helper.setVisible(R.id.left_time, false)
                    }
                    // In progress, the description is formatted into the couple_challenge_content
                    // string together with now_value and task_value, so the row shows the current
                    // value beside the target; the SpannableString carries no spans here.
                    val content: SpannableString
                    if (ToolKit.isSimplified()) {
                        content = SpannableString(
                            MessageUtils.getString(
                                R.string.couple_challenge_content,
                                item.task_info.describe,
                                it.now_value,
                                item.task_value
                            )
                        )
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name)
                    } else {
                        content = SpannableString(
                            MessageUtils.getString(
                                R.string.couple_challenge_content,
                                item.task_info.describe_tw,
                                it.now_value,
                                item.task_value)
                        )
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name_tw)
                    }
                    helper.setText(R.id.content, content)
                    PicassoUtils.loadImage(
                        item.task_info.gift.image,
                        helper.getView<ImageView>(R.id.award1),
                        R.mipmap.default_head
                    )
                }
                2 -> {
                    // 挑戰成功
                    helper.setVisible(R.id.status, true)
                    // Succeeded rows reuse the in-progress progress text and keep the status
                    // tappable, as opposed to status 1.
                    helper.setText(R.id.status, R.string.couple_challenge_finish)
                    helper.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_start)
                    helper.setTextColor(
                        R.id.status,
                        ContextCompat.getColor(mContext, R.color.color_FFFFFF)
                    )
                    helper.addOnClickListener(R.id.status)
                    it.remain_time?.also { time ->
                        helper.setVisible(R.id.left_time, true)
                        helper.setText(R.id.left_time, getRemainTime(time))
                    } ?: kotlin.run {
                        helper.setVisible(R.id.left_time, false)
                    }
                    val content: SpannableString
                    if (ToolKit.isSimplified()) {
                        content = SpannableString(
                            MessageUtils.getString(R.string.couple_challenge_content,
                                item.task_info.describe, it.now_value, item.task_value)
                        )
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name)
                    } else {
                        content = SpannableString(
                            MessageUtils.getString(R.string.couple_challenge_content,
                                item.task_info.describe_tw, it.now_value, item.task_value)
                        )
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name_tw)
                    }
                    helper.setText(R.id.content, content)

                    PicassoUtils.loadImage(
                        item.task_info.gift.image,
                        helper.getView<ImageView>(R.id.award1),
                        R.mipmap.default_head
                    )
                }
                3 -> {
                    // 已領取
                    helper.setVisible(R.id.status, true)
                    // Claimed rows show only the plain description, without the progress numbers
                    // used in statuses 1 and 2.
                    helper.setText(R.id.status, R.string.couple_challenge_over)
                    helper.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_complete)
                    helper.setTextColor(
                        R.id.status,
                        ContextCompat.getColor(mContext, R.color.color_BE5A45)
                    )
                    helper.addOnClickListener(R.id.status)
                    it.remain_time?.also { time ->
                        helper.setVisible(R.id.left_time, true)
                        helper.setText(R.id.left_time, getRemainTime(time))
                    } ?: kotlin.run {
                        helper.setVisible(R.id.left_time, false)
                    }
                    if (ToolKit.isSimplified()) {
                        helper.setText(R.id.content, item.task_info.describe)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name)
                    } else {
                        helper.setText(R.id.content, item.task_info.describe_tw)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name_tw)
                    }
                    PicassoUtils.loadImage(
                        item.task_info.gift.image,
                        helper.getView<ImageView>(R.id.award1),
                        R.mipmap.default_head
                    )
                }
                4 -> {
                    // 失敗
                    helper.setVisible(R.id.status, true)
                    // Failed rows offer a restart through the tappable status and are the only
                    // case that shows type_lose.
                    helper.setText(R.id.status, R.string.couple_message_restart_hallenges)
                    helper.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_start)
                    helper.setTextColor(
                        R.id.status,
                        ContextCompat.getColor(mContext, R.color.color_FFFFFF)
                    )
                    helper.addOnClickListener(R.id.status)
                    it.remain_time?.also { time ->
                        helper.setVisible(R.id.left_time, true)
                        helper.setText(R.id.left_time, getRemainTime(time))
                    } ?: kotlin.run {
                        helper.setVisible(R.id.left_time, false)
                    }
                    if (ToolKit.isSimplified()) {
                        helper.setText(R.id.content, item.task_info.describe)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name)
                    } else {
                        helper.setText(R.id.content, item.task_info.describe_tw)
                        helper.setText(R.id.award_message, item.task_info.gift.dress_name_tw)
                    }
                    helper.setVisible(R.id.type_lose, true)
                    PicassoUtils.loadImage(
                        item.task_info.gift.image,
                        helper.getView<ImageView>(R.id.award1),
                        R.mipmap.default_head
                    )
                }
            }
        }
    }

    /**
     * 将毫秒转化为天、小时
     */
    private fun getRemainTime(time: Long): String {
        // Divides by 1000 to get seconds; sub-hour precision is dropped by the integer divisions
        // that follow.
        val date = time / 1000
        // Whole days in the remaining time, e.g. 90,000,000 ms gives 90,000 s and 90,000 / 86,400
        // = 1 day.
        val day = date / (60 * 60 * 24)
        // Hours left after whole days: 90,000 % 86,400 = 3,600 s, / 3,600 = 1, so that example
        // reads 01天 followed by 01 and the hour string.
        val hour = date % (60 * 60 * 24) / (60 * 60)
        val timeBuilder = StringBuilder();
        // With under a day left, no day part is written and only the hour part appears.
        if (day > 0) {
            // Values under 10 get a leading zero so the label is two digits, e.g. 5 days becomes
            // 05天; 10 or more is written as is.
            if (day < 10) {
                timeBuilder.append("0").append(day).append("天")
            } else {
                timeBuilder.append(day).append("天")
            }
        }
        // Hours are always written, zero-padded the same way, even when zero, e.g. exactly 2 days
        // gives 02天00 plus the hour string.
        if (hour < 10) {
            timeBuilder.append("0").append(hour).append(MessageUtils.getString(R.string.hour))
        } else {
            timeBuilder.append(hour).append(MessageUtils.getString(R.string.hour))
        }
        return timeBuilder.toString()
    }
}
