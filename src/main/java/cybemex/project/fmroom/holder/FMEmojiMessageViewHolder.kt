/*
 * Shows an emoji message by adding a GIF view to the base message container and playing the
 * message's emotionByFight on bind. It releases the GIF view both through onRecycle and through
 * destroy.
 */
package cybemex.project.fmroom.holder

import android.view.View
import android.view.ViewGroup

import com.R
import com.garteria.PLog
import com.mirezo.action.Destroyable

import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.emotion.EmotionGifImageView

class FMEmojiMessageViewHolder(rootView: ViewGroup) : FMBaseMessageViewHolder(rootView), Destroyable {

    private val mGifView: EmotionGifImageView
    private val mChildView: View

    init {
        mChildView = View.inflate(rootView.context, R.layout.layout_fm_item_msg_gif, null)
        mGifView = mChildView.findViewById(R.id.emotion_gif)
        mMsgContainer.addView(mChildView)
    }

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        super.onBindData(serverActionRoomChat)
        PLog.i("FMEmojiMessageViewHolder","onBindData")
        val emotion = serverActionRoomChat.emotionByFight
        // With no emotion, show is not called for this bind.
        if (emotion != null)
            mGifView.show(emotion)
    }

    //回收
    fun onRecycle() {
        // Releases the GIF view's playback resources when the row is recycled.
        mGifView.release()
    }

    override fun destroy() {
        super.destroy()
        mGifView.release()
    }
}
