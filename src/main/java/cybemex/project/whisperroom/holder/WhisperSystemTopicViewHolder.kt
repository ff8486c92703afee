/*
 * Shows a system topic message as a bubble whose side and background depend on whether the room
 * context reports the message position as the local user's. Others get one background with left
 * gravity, the user gets another with right gravity, and the text is set in both cases.
 */
package cybemex.project.whisperroom.holder

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.R

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.action.ServerActionRoomChat

class WhisperSystemTopicViewHolder : WhisperBaseMsgViewHolder {

    private var mContentContainer: View
    private var mContent: TextView

    private var mWhisperContext: IWhisperRoomContext? = null

    constructor(parent: View) : super(View.inflate(parent.context, R.layout.layout_whisper_systemtopic_viewholder, null)) {
        mContentContainer = mRootView.findViewById(R.id.content_container)
        mContent = mRootView.findViewById(R.id.content)
        mWhisperContext = ContextHelper.getWhisperRoomContext()
    }

    override fun onBindData(serverActionChat: ServerActionRoomChat) {
        // Only a true result picks the right side, so with no room context the topic sits on the
        // left.
        if (mWhisperContext?.isSelfPosition(serverActionChat.position) != true) {
            mContentContainer.setBackgroundResource(R.drawable.drawable_common_66bead_6dp)
            ((mContentContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
        } else {
            mContentContainer.setBackgroundResource(R.drawable.drawable_common_f28983_6dp)
            ((mContentContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
        mContent.text = serverActionChat.message
    }
}
