/*
 * Shows a gift message. For other users the text bubble gets one background and start alignment,
 * and for the local user it gets another background and end alignment. Then the text is set and
 * EffectsManager fills the gift image from the gift's type and image.
 */
package cybemex.project.whisperroom.holder

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.R

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.action.ServerActionRoomChat

class WhisperGiftMsgViewHolder : WhisperBaseMsgViewHolder {

    private lateinit var mContentContainer: View
    private lateinit var mContent: TextView
    private lateinit var mGiftHolder: ImageView

    private var mWhisperContext: IWhisperRoomContext? = null

    constructor(parent: View) : super(View.inflate(parent.context, R.layout.layout_whisper_gift_viewholder, null)) {
        mContentContainer = mRootView.findViewById(R.id.content_container)
        mContent = mRootView.findViewById(R.id.content)
        mGiftHolder = mRootView.findViewById(R.id.gift_holder)
        mWhisperContext = ContextHelper.getWhisperRoomContext()
    }

    override fun onBindData(serverActionChat: ServerActionRoomChat) {
        // Unlike the chat holder, a missing room context counts as another user here, because only
        // a true result selects the self branch.
        if (mWhisperContext?.isSelfPosition(serverActionChat.position) != true) {
            mContent.setBackgroundResource(R.drawable.drawable_common_66bead_6dp)
            ((mContentContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        } else {
            mContent.setBackgroundResource(R.drawable.drawable_common_f28983_6dp)
            ((mContentContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
        mContent.text = serverActionChat.message
        EffectsManager.FillGiftImageView(serverActionChat.gift.type, serverActionChat.gift.image, mGiftHolder)
    }
}
