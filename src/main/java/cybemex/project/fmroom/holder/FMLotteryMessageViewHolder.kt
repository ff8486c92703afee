/*
 * Shows a lottery announcement in the room chat: a sender header (avatar, name, VIP info, optional
 * family icon), then the message text and the lottery icon. The inflated content view is added to
 * mLotteryMsgContainer once at construction. After that, onBindData removes it or adds it back
 * depending on whether the chat item has a sender. When the message contains a full-width comma,
 * the text after the last one becomes a highlighted, clickable span. Tapping that span posts a
 * LotteryLaunchEvent on the default EventBus.
 */
package cybemex.project.fmroom.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.mirezo.TextToolKit

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.defaultUserHead
import cybemex.project.optimize.AppLifecycleDataStore

import org.greenrobot.eventbus.EventBus

/**
 * 抽奖公告
 */
class FMLotteryMessageViewHolder(rootView: ViewGroup) : FMBaseMessageViewHolder(rootView) {

    val TAG = "FMLotteryMessage"

    val contentView: View = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_msg_lottery_notification, null, false)
    private val ivIcon: ImageView = contentView.findViewById(R.id.lottery_icon)
    private val tvText: TextView = contentView.findViewById(R.id.lottery_msg_text)

    var mData: ServerActionMsg? = null

    init {
        mLotteryMsgContainer.addView(contentView)
    }

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        // With no FM room context the bind stops here, so every view keeps whatever the previous
        // bind put in it.
        val fmRoomContext = ContextHelper.getFMRoomContext()
        if (fmRoomContext == null) {
            return
        }
        val msgUser = serverActionRoomChat.msgUser
        if (msgUser == null) {
            // contentView is added back by the next bind that has a sender.
            mLotteryMsgContainer.removeAllViews()
            return
        }
        // A parent check is needed because ViewGroup.addView throws if the child already has a
        // parent, which is the case on every bind after construction unless a sender-less bind
        // removed it.
        if (contentView.parent == null) {
            mLotteryMsgContainer.addView(contentView)
        }
        updateUserInfo(fmRoomContext, msgUser)
        PicassoUtils.loadImageByDefaultBySize(mUserHead.context, msgUser.avatar, mUserHead, 150, 150, defaultUserHead)
        AppLifecycleDataStore.DecorateUserName(mUserName.textView, msgUser.id, msgUser.name)
        mUserName.handleVipInfo(msgUser.vipInfo, -1)

        if (!TextUtils.isEmpty(serverActionRoomChat.group_image)) {
            mFamily.visibility = View.VISIBLE
            PicassoUtils.loadImageByDefault(mFamilyIcon.context, serverActionRoomChat.group_image, mFamilyIcon, R.mipmap.ico_family_default)
        } else {
            mFamily.visibility = View.GONE
        }
        mUserName.background = null

        if (!TextUtils.isEmpty(serverActionRoomChat.message)) {
            // The span starts after the last full-width comma and ends one before the message
            // length. For a 10-character message with that comma at index 6, the span gets 7 and
            // 9. A comma at index 0 or no comma falls through to plain text.
            if (serverActionRoomChat.message.lastIndexOf("，") > 0) {
                TextToolKit.setTextSpanClick(tvText, serverActionRoomChat.message, "#FFEB1B",
                        serverActionRoomChat.message.lastIndexOf("，") + 1, serverActionRoomChat.message.length - 1) {
                    EventBus.getDefault().post(ActivityEvent.LotteryLaunchEvent())
                }
            } else {
                tvText.text = serverActionRoomChat.message
            }
        } else {
            // An empty or null message is assigned as-is, which clears any text from the previous
            // bind.
            tvText.text = serverActionRoomChat.message
        }
        PicassoUtils.loadImage(null, serverActionRoomChat.lottery_icon, ivIcon, 150, 150)
    }

    override fun destroy() {

    }
}
