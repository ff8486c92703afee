/*
 * Binds challenge entries into a BaseQuickAdapter list item. convert first hides every optional
 * award, status and left-time view, then takes one of two layouts. When isChanallenage is true it
 * shows up to two award names and sub_type texts in text rows. Otherwise it shows the awards in a
 * horizontal gift list and a status button chosen by item.status. Statuses 0, 2, 3 and 4 register
 * the status view with addOnClickListener, so taps reach the adapter's item-child click listener;
 * status 1 clears the click listener instead.
 */
package cybemex.couple.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.couple.R
import cybemex.couple.model.CoupleChallengeListResult
import cybemex.project.common.utils.MessageUtils

class CoupleChallengeAdapter :
    BaseQuickAdapter<CoupleChallengeListResult.CoupleChallengeList, BaseViewHolder>(
        R.layout.layout_couple_challenge_item
    ) {
    override fun convert(holder: BaseViewHolder, item: CoupleChallengeListResult.CoupleChallengeList?) {
        // A null item binds nothing, leaving the recycled holder's previous content in place.
        if (item != null) {
            holder.setText(R.id.type, item.title)
            holder.setText(R.id.name, item.name)
            // Holders are recycled, so every optional view is reset first and each branch re-shows
            // only what it needs. setGone with false removes a view from layout, while setVisible
            // with false hides it but keeps its space.
            holder.setGone(R.id.award2, false)
            holder.setGone(R.id.textView8, false)
            holder.setGone(R.id.award_message1, false)
            holder.setGone(R.id.award_happiness, false)
            holder.setGone(R.id.award_message2, false)
            holder.setGone(R.id.award_happiness2, false)
            holder.setGone(R.id.rv_gift, false)
            holder.setVisible(R.id.status, false)
            holder.setVisible(R.id.left_time, false)
            // Comparing with true sends a null flag to the else branch.
            if (item.isChanallenage == true) {
                holder.setGone(R.id.award1, false)
                holder.setText(R.id.content, item.content)
                holder.setGone(R.id.award_message, false)
                item.award?.let {
                    // The first award fills the first row. Each text view is shown only when its
                    // value is non-null, though the text is set either way.
                    holder.setGone(R.id.award_message1, it[0].awardName != null)
                    holder.setText(R.id.award_message1, it[0].awardName)

                    holder.setGone(R.id.award_happiness, it[0].sub_type != null)
                    holder.setText(R.id.award_happiness, it[0].sub_type)

                    // The second award row and the textView8 separator appear only when there are
                    // at least two awards. Awards beyond the second are not shown in this layout.
                    if (it.size > 1) {
                        holder.setGone(R.id.award_message2, it[1].awardName != null)
                        holder.setGone(R.id.textView8, true)
                        holder.setText(R.id.award_message2, it[1].awardName)

                        holder.setGone(R.id.award_happiness2, it[1].sub_type != null)
                        holder.setText(R.id.award_happiness2, it[1].sub_type)
                    }
                }
            } else {
                // In this branch the text award rows stay hidden, and the gift list is the only
                // award view shown.
                holder.setGone(R.id.award_happiness, false)
                holder.setGone(R.id.award_happiness2, false)
                holder.setGone(R.id.award_message1, false)
                holder.setGone(R.id.award_message2, false)
                holder.setGone(R.id.textView8, false)
                holder.setGone(R.id.award_message, false)
                holder.setGone(R.id.rv_gift, true)
                holder.setGone(R.id.award1, false)
                val rvGif = holder.getView<RecyclerView>(R.id.rv_gift)
                // A horizontal grid with a span count of 1 lays the gifts out in a single row that
                // scrolls sideways. A new layout manager is set on every bind.
                rvGif.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false)

                // Any status other than 0 to 4 leaves the status and left-time views hidden and
                // sets neither the content text nor the gift adapter.
                when (item.status) {
                    0 -> {
                        holder.setVisible(R.id.status, true)
                        // Status 0 shows the accept label on the start background with the plain
                        // content and no remaining time.
                        holder.setText(R.id.status, R.string.couple_challenge_accept)
                        holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                        holder.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_start)
                        holder.addOnClickListener(R.id.status)
                        holder.setVisible(R.id.left_time, false)
                        holder.setText(R.id.content, item.content)
                        val adper = CoupleItemGiftAdper(item.award)
                        // Each bind creates a new CoupleItemGiftAdper over item.award rather than
                        // reusing the old adapter.
                        rvGif?.adapter = CoupleItemGiftAdper(item.award)
                    }
                    2 -> {
                        holder.setVisible(R.id.status, true)
                        holder.setText(R.id.status, R.string.couple_challenge_finish)
                        holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                        holder.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_start)
                        holder.addOnClickListener(R.id.status)

                        // TextUtils.isEmpty is true for both null and "", so the remaining time is
                        // shown only when it has text.
                        if (!TextUtils.isEmpty(item.leftTime)) {
                            holder.setVisible(R.id.left_time, true)
                            holder.setText(R.id.left_time, item.leftTime)
                        } else {
                            holder.setVisible(R.id.left_time, false)
                        }

                        // content, finishCount and totalCount are passed, in that order, as format
                        // arguments to the couple_challenge_content resource. Statuses 1 to 4 all
                        // build the content text this way.
                        val content = MessageUtils.getString(
                            R.string.couple_challenge_content,
                            item.content,
                            item.finishCount,
                            item.totalCount
                        )
                        val sb = SpannableString(content)
                        holder.setText(R.id.content, sb)
                        val award = item.award
                        rvGif?.adapter = CoupleItemGiftAdper(award)
                    }

                    3 -> {
                        holder.setVisible(R.id.status, true)
                        // Status 3 differs from status 2 only in the over label and the complete
                        // background.
                        holder.setText(R.id.status, R.string.couple_challenge_over)
                        holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                        holder.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_complete)
                        holder.addOnClickListener(R.id.status)

                        if (!TextUtils.isEmpty(item.leftTime)) {
                            holder.setVisible(R.id.left_time, true)
                            holder.setText(R.id.left_time, item.leftTime)
                        } else {
                            holder.setVisible(R.id.left_time, false)
                        }

                        val content = MessageUtils.getString(
                            R.string.couple_challenge_content,
                            item.content,
                            item.finishCount,
                            item.totalCount
                        )
                        val sb = SpannableString(content)
                        holder.setText(R.id.content, sb)
                        val award = item.award
                        rvGif?.adapter = CoupleItemGiftAdper(award)
                    }

                    4 -> {
                        holder.setVisible(R.id.status, true)
                        holder.setText(R.id.status, R.string.couple_challenge_fail)
                        // Status 4 shows the fail label in red text on the lose background and
                        // stays clickable.
                        holder.setTextColor(R.id.status, Color.parseColor("#BE5A45"))
                        holder.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_lose)
                        holder.addOnClickListener(R.id.status)

                        if (!TextUtils.isEmpty(item.leftTime)) {
                            holder.setVisible(R.id.left_time, true)
                            holder.setText(R.id.left_time, item.leftTime)
                        } else {
                            holder.setVisible(R.id.left_time, false)
                        }

                        val content = MessageUtils.getString(
                            R.string.couple_challenge_content,
                            item.content,
                            item.finishCount,
                            item.totalCount
                        )
                        val sb = SpannableString(content)
                        holder.setText(R.id.content, sb)
                        val award = item.award
                        rvGif?.adapter = CoupleItemGiftAdper(award)
                    }

                    // Status 1 uses the same lose background as status 4 but shows the restart-no
                    // label.
                    1 -> {
                        holder.setVisible(R.id.status, true)
                        holder.setBackgroundRes(R.id.status, R.drawable.ic_cp_item_lose)
                        holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color_BE5A45))
                        holder.setText(R.id.status, R.string.couple_message_restart_no)
                        // A recycled holder last bound with status 0, 2, 3 or 4 would still carry
                        // the child-click listener. Clearing it here means a tap on this status
                        // does not reach the adapter's listener.
                        holder.getView<View>(R.id.status).setOnClickListener(null)

                        if (!TextUtils.isEmpty(item.leftTime)) {
                            holder.setVisible(R.id.left_time, true)
                            holder.setText(R.id.left_time, item.leftTime)
                        } else {
                            holder.setVisible(R.id.left_time, false)
                        }

                        val content = MessageUtils.getString(
                            R.string.couple_challenge_content,
                            item.content,
                            item.finishCount,
                            item.totalCount
                        )
                        val sb = SpannableString(content)
                        holder.setText(R.id.content, sb)
                        val award = item.award
                        rvGif?.adapter = CoupleItemGiftAdper(award)
                    }
                }
            }
        }
    }
}
