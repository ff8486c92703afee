/*
 * Shows a mini-game invitation as a picture with its name, loaded with Glide. The picture is
 * aligned right for the local user, whose own invitation gets no click handler. It is aligned left
 * for others, and there a tap sends an accept through the global socket engine with the message,
 * the sender id and the channel.
 */
package cybemex.project.whisperroom.holder

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.safe.GlideApp

import cybemex.project.common.engine.GlobalSocketEngine.INSTANCE as GlobalSocketEngine
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.action.ServerActionRoomChat

class WhisperMiniGameViewHolder : WhisperBaseMsgViewHolder {

    private var mPicture: ImageView
    private var mPictureContainer: ConstraintLayout
    private var mClickView: View
    private var mName: TextView

    private var mWhisperContext: IWhisperRoomContext? = null

    constructor(parent: View) : super(View.inflate(parent.context,
            R.layout.layout_whisper_mini_game_viewholder, null)) {
        mPicture = mRootView.findViewById(R.id.picture)
        mPictureContainer = mRootView.findViewById(R.id.picture_container)
        mClickView = mRootView.findViewById(R.id.id_click)
        mName = mRootView.findViewById(R.id.game_name)
        mWhisperContext = ContextHelper.getWhisperRoomContext()
    }

    override fun onBindData(serverActionChat: ServerActionRoomChat) {
        // Without an image the method returns before touching any view, so the holder keeps
        // whatever it showed from an earlier bind.
        val image = serverActionChat.image ?: return
        if (mWhisperContext?.isSelfPosition(serverActionChat.position) == true) {
            ((mPictureContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
            // Holders are reused, so the listener is cleared here; otherwise a listener from an
            // earlier bind of another user's invitation would stay active.
            mClickView.setOnClickListener(null)
        } else {
            ((mPictureContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            mClickView.setOnClickListener {
                GlobalSocketEngine.sendAccept(serverActionChat.message, serverActionChat.msgUser.id, serverActionChat.channel)
            }
        }
        // The game name shown is the image's image_id field.
        mName.text = image.image_id
        GlideApp.with(mPicture.context).load(image.url).placeholder(R.mipmap.ico_private_room_toolbox_sendimage).into(mPicture)
    }
}
