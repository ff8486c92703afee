/*
 * Shows a gift message by adding a text view and an image view to the base message container. On
 * bind it fills them only when the message has a gift and a room context exists.
 */
package cybemex.project.fmroom.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.R

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.model.action.ServerActionRoomChat

class FMGiftMessageViewHolder(rootView: ViewGroup) : FMBaseMessageViewHolder(rootView) {

    private val mMsg: TextView
    private val mIv: ImageView

    init {
        val inflate = View.inflate(rootView.context, R.layout.layout_fm_item_msg_gift, null)
        mMsg = inflate.findViewById(R.id.msg_text)
        mIv = inflate.findViewById(R.id.msg_iv)
        mMsgContainer.addView(inflate)
    }

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        // A message with no gift returns at once, leaving both views as the last bind set them.
        val gift = serverActionRoomChat.gift ?: return
        // Without a room context the method returns before setting the text or the image.
        ContextHelper.getFMRoomContext() ?: return
        mMsg.text = serverActionRoomChat.message
        // EffectsManager chooses how to fill the image view from the gift's type and image.
        EffectsManager.FillGiftImageView(gift.type, gift.image, mIv)
    }
}
