/*
 * Shows a plain chat text message in a TextView that is added to the base row's message container.
 * Long-pressing the text copies it to the clipboard. Each bind sets the text, padding and white
 * color, and picks the bubble background from the sender's message-box decoration when one is
 * found.
 */
package cybemex.project.fmroom.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.MainApplication
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.msgdecor.MsgDecorToolKit
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.utils.MessageUtils

class FMChatMessageViewHolder(rootView: ViewGroup) : FMBaseMessageViewHolder(rootView) {

    private val mMsg: TextView
    init {
        mMsg = View.inflate(rootView.context, R.layout.layout_fm_item_msg_chat, null) as TextView
        mMsgContainer.addView(mMsg, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mMsg.setOnLongClickListener {
            //复制消息
            val systemService = MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            systemService?.let {
                system->
                val value = mMsg.text.toString().trim { it <= ' ' }
                val clip = ClipData.newPlainText(null, value);
                system.setPrimaryClip(clip)
            }
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_copy))
            // Returning true consumes the long press, so no click follows it.
            return@setOnLongClickListener true
        }
    }

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        mMsg.text = serverActionRoomChat.message
        // Six dp of padding on each side, converted to pixels, set on every bind because a
        // nine-patch background can change the view's padding.
        mMsg.setPadding(ScreenUtils.dip2px(6f),ScreenUtils.dip2px(6f),ScreenUtils.dip2px(6f),ScreenUtils.dip2px(6f))
        mMsg.setTextColor(Color.WHITE)
        // Without msgUser the default background is used.
        serverActionRoomChat.msgUser?.let {
            // The sender's message_box_type may be null; when it is, or when no matching
            // decoration exists, the plain drawable is used.
            val item = EffectsManager.GetMsgDecorItem( it.message_box?.message_box_type)
            if (item != null) {
                //使用九宫格布局
                MsgDecorToolKit.setNinePatchForViewBackGround(mMsg, mMsg, item.animate)
            } else {
                mMsg.setBackgroundResource(R.drawable.drawable_common_6d5979_6dp)
            }
        } ?: mMsg.setBackgroundResource(R.drawable.drawable_common_6d5979_6dp)
    }
}
