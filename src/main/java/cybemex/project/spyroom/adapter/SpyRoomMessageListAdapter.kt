/*
 * Shows room chat messages in a RecyclerView and keeps them in a LimitList that only
 * refreshMessageList and restoreMessage change. refreshMessageList appends one message and scrolls
 * to the end if asked. restoreMessage replaces the whole list and always scrolls to the end. Both
 * call notifyDataSetChanged, so every visible row is bound again. Every row inflates the same
 * layout, and onBindViewHolder turns it into a user message, system notice, score or spy-member
 * row by showing and hiding tag containers based on item.type. The adapter keeps the RecyclerView
 * it serves so it can scroll it and read its layout manager.
 */
package cybemex.project.spyroom.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.msgdecor.MsgDecorToolKit
import cybemex.project.common.model.SystemMessageItem
import cybemex.project.common.view.VipNameItemAdapterView
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.voice.ds.LimitList
import cybemex.project.voice.manager.GameScoreReflection

class SpyRoomMessageListAdapter(private val context: Context, private val listMsg: RecyclerView) : RecyclerView.Adapter<SpyRoomMessageListAdapter.MyViewHolder>() {

    /**
     * Backing store for all rows; getItemCount and onBindViewHolder read it by index.
     */
    private val messageList = LimitList<SystemMessageItem>()

    companion object {
        // Computed once through ScreenUtils.dip2px from 4f and applied to all four sides of
        // tv_item_msg in type 1 rows.
        val PADDING = ScreenUtils.dip2px(4f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflated against the parent for its layout params but not attached, because the
        // RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_spy_item_room_msg, parent, false)
        return MyViewHolder(view)
    }


    override fun getItemCount(): Int {
        return messageList.size()

    }

    /**
     * A recycled view keeps whatever the previous type left visible, so each handled branch sets
     * the visibility of every container it depends on. Types other than 1, 2, 4 and 5 leave the
     * row unchanged.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = messageList[position]
        val type = item.type
        when (type) {
            // Type 1 is a user message: it shows the name with VIP info, an optional family icon,
            // the seat tag, the message bubble, and either a gift image or a decorated bubble
            // background.
            1 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_system_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_score_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_spy_member_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_member_tag).visibility = View.VISIBLE

                holder.itemView.findViewById<LinearLayout>(R.id.ll_msg_container).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<VipNameItemAdapterView>(R.id.tv_item_name).setText(item.name)
                holder.itemView.findViewById<VipNameItemAdapterView>(R.id.tv_item_name).handleVipInfo(item.spyUser?.vipInfo)

                // TextUtils.isEmpty treats null and "" alike, so a missing group image hides the
                // whole icon container instead of loading nothing.
                if (!TextUtils.isEmpty(item.groupImage)) {
                    holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).visibility = View.VISIBLE
                    PicassoUtils.loadImageByDefault(holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).context, item.groupImage, holder.itemView.findViewById(R.id.family_icon), R.mipmap.ico_family_default)
                } else {
                    holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).visibility = View.GONE
                }

                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).setText(item.msg)
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).setTextColor(item.color)
                // Padding and the plain bg_msg background are set on every bind, so a recycled row
                // starts from the default bubble before the decoration step below.
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).setPadding(PADDING, PADDING, PADDING, PADDING)
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).setBackgroundResource(R.drawable.bg_msg)
                holder.itemView.findViewById<CircleImageView>(R.id.iv_item_position).setImageResource(findIdByPosition(item.number));
                // Records whether a gift image was shown, because the bubble decoration is applied
                // only when it was not.
                var giftVisible = false
                if (!TextUtils.isEmpty(item.exhibitionType)) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_gift).visibility = View.VISIBLE
                    EffectsManager.FillGiftImageView(item.exhibitionType, item.exhibitionImage, holder.itemView.findViewById(R.id.iv_item_gift))
                    giftVisible = true
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_gift).visibility = View.GONE
                }
                if (!giftVisible) {
                    // The decoration item comes from the sender's message_box_type. Any null in
                    // the spyUser, msgDecor or lookup chain passes a null animate value on to
                    // MsgDecorToolKit.
                    MsgDecorToolKit.setNinePatchForViewBackGround(holder.itemView.findViewById(R.id.tv_item_msg),
                            holder.itemView.findViewById(R.id.tv_item_msg),
                            EffectsManager.GetMsgDecorItem(item.spyUser?.msgDecor?.message_box_type)?.animate)
                }
            }
            // Type 2 is a system notice: only ll_system_tag and tv_item_system_msg are shown, and
            // the user bubble and every member tag are hidden.
            2 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_member_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_score_tag).visibility = View.GONE

                holder.itemView.findViewById<LinearLayout>(R.id.ll_spy_member_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_system_tag).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_msg_container).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_system_msg).setText(item.msg)
                holder.itemView.findViewById<TextView>(R.id.tv_item_system_msg).setTextColor(item.color)
            }
            // Type 4 is a score row: it shows the member tag with name, family icon and seat, plus
            // a score image mapped from item.score, and no message text.
            4 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_system_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_msg_container).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_spy_member_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_member_tag).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_score_tag).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).visibility = View.GONE
                holder.itemView.findViewById<VipNameItemAdapterView>(R.id.tv_item_name).setText(item.name)
                holder.itemView.findViewById<VipNameItemAdapterView>(R.id.tv_item_name).handleVipInfo(item.spyUser?.vipInfo)
                if (!TextUtils.isEmpty(item.groupImage)) {
                    holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).visibility = View.VISIBLE
                    PicassoUtils.loadImageByDefault(holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).context, item.groupImage, holder.itemView.findViewById(R.id.family_icon), R.mipmap.ico_family_default)
                } else {
                    holder.itemView.findViewById<FrameLayout>(R.id.family_icon_container).visibility = View.GONE
                }
                holder.itemView.findViewById<CircleImageView>(R.id.iv_item_position).setImageResource(findIdByPosition(item.number));
                // The score image resource is chosen by GameScoreReflection.scoreToImageId from
                // the numeric score.
                holder.itemView.findViewById<ImageView>(R.id.iv_item_score).setImageResource(GameScoreReflection.scoreToImageId(item.score))
            }
            // Type 5 is a spy-member message that uses its own name and message views, and it
            // applies the gravity carried by the item to the text.
            5 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_msg_container).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_member_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_score_tag).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_msg).visibility = View.GONE

                holder.itemView.findViewById<LinearLayout>(R.id.ll_system_tag).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_spy_member_tag).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_spy_item_name).setText(item.name)
                holder.itemView.findViewById<TextView>(R.id.tv_spy_item_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_spy_item_msg).setGravity(item.gravity)
                holder.itemView.findViewById<TextView>(R.id.tv_spy_item_msg).setText(item.msg)
                holder.itemView.findViewById<TextView>(R.id.tv_spy_item_msg).setTextColor(item.color)
            }
            else -> {
            }
        }
    }

    /**
     * Resolves the seat tag image for a seat number, falling back to the generic tag.
     */
    private fun findIdByPosition(position: Int): Int {
        // Seat numbers outside 1..SpyRoomConfig.maxChair skip reflection entirely. For example, 0
        // or any negative number returns voice_tag_other.
        if (position < 1 || position > SpyRoomConfig.maxChair) {
            return R.mipmap.voice_tag_other
        }
        try {
            // Looks up the static field voice_tag_<n> on R.mipmap by name, so seat 3 reads
            // voice_tag_3; getInt(null) works because resource ids are static fields.
            return R.mipmap::class.java.getDeclaredField("voice_tag_$position").getInt(null)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        // Reached when the field is missing or inaccessible, so any seat without a matching
        // drawable falls back to the generic tag.
        return R.mipmap.voice_tag_other
    }

    /**
     * A null message is ignored, with no notify and no scroll. Whether to follow the newest
     * message is left to the caller.
     */
    fun refreshMessageList(latestMessage: SystemMessageItem?, scrollToBottom: Boolean) {
        if (null != latestMessage) {
            messageList.add(latestMessage)
            notifyDataSetChanged()
            if (scrollToBottom) {
                // Scrolls to the last index after the append; with a single message in the list,
                // this is position 0.
                listMsg.scrollToPosition(itemCount - 1)
            }
        }
    }

    /**
     * Clears first so the restored collection replaces rather than extends the current rows. It
     * then always jumps to the last item.
     */
    fun restoreMessage(cMessageList: Collection<SystemMessageItem>) {
        messageList.clear()
        messageList.addAll(cMessageList)
        notifyDataSetChanged()
        listMsg.scrollToPosition(itemCount - 1)
    }

    /**
     * True only when rows are laid out, the last visible row is the final item, and the list is
     * not scrolling. For example, with 20 items and the last visible at 19 while idle, it returns
     * true; at 18, or while dragging, it returns false. The cast requires a LinearLayoutManager.
     */
    private fun isScrollToBottom(): Boolean {
        val layoutManager: LinearLayoutManager = listMsg.layoutManager as LinearLayoutManager
        val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val childCount = layoutManager.childCount
        val itemCount = layoutManager.itemCount
        val scrollState = listMsg.scrollState
        return childCount > 0 && findLastVisibleItemPosition == itemCount - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE
    }

    /**
     * Holds no view references, so onBindViewHolder looks up every view with findViewById on each
     * bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
