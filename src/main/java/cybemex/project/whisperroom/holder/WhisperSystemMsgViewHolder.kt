/*
 * Shows a system notice by putting the message text into a single TextView. Unlike the other
 * whisper holders, it has no sides, no backgrounds and no room-context checks.
 */
package cybemex.project.whisperroom.holder

import android.view.View
import android.widget.TextView

import com.R

import cybemex.project.common.model.action.ServerActionRoomChat

class WhisperSystemMsgViewHolder : WhisperBaseMsgViewHolder {

    private var mSystemMsg: TextView

    constructor(parent: View) : super(View.inflate(parent.context, R.layout.layout_whisper_system_viewholder, null)) {
        mSystemMsg = mRootView.findViewById(R.id.system_msg)
    }

    override fun onBindData(serverActionChat: ServerActionRoomChat) {
        mSystemMsg.text = serverActionChat.message
    }
}
