/*
 * Shows a text chat message as a bubble on one of two sides. The message goes into the left
 * TextView when the room context says its position is not the local user's, and into the right one
 * otherwise; the other side is hidden.
 */
package cybemex.project.whisperroom.holder

import android.view.View
import android.widget.TextView

import com.R

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.action.ServerActionRoomChat

class WhisperChatMsgViewHolder : WhisperBaseMsgViewHolder {

    private var mLeftContent: TextView
    private var mRightContent: TextView

    private var mWhisperContext: IWhisperRoomContext? = null

    constructor(parent: View) : super(View.inflate(parent.context, R.layout.layout_whisper_chat_viewholder, null)) {
        mLeftContent = mRootView.findViewById(R.id.content_left)
        mRightContent = mRootView.findViewById(R.id.content_right)
        mWhisperContext = ContextHelper.getWhisperRoomContext()
    }

    override fun onBindData(serverActionChat: ServerActionRoomChat) {
        // The test compares against false, so when there is no room context the message counts as
        // the user's own and appears on the right.
        if (mWhisperContext?.isSelfPosition(serverActionChat.position) == false) {
            mLeftContent.visibility = View.VISIBLE
            mRightContent.visibility = View.GONE
            mLeftContent.text = serverActionChat.message
        } else {
            mLeftContent.visibility = View.GONE
            mRightContent.visibility = View.VISIBLE
            mRightContent.text = serverActionChat.message
        }
    }
}
