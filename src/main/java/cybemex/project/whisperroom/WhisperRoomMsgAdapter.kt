/*
 * Shows a room's message list in a RecyclerView and reads every item straight from the wrapped
 * observable list, so item count, view types and bound data all come from one source.
 * getItemViewType sorts each message into one of the type ids in the companion object.
 * onCreateViewHolder builds the holder that matches that id, and onBindViewHolder hands the
 * message to that holder.
 */
package cybemex.project.whisperroom

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mirezo.action.Destroyable

import cybemex.project.common.engine.context.helper.IObservableRoomMessageList
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.whisperroom.holder.WhisperBaseMsgViewHolder
import cybemex.project.whisperroom.holder.WhisperChatMsgViewHolder
import cybemex.project.whisperroom.holder.WhisperGiftMsgViewHolder
import cybemex.project.whisperroom.holder.WhisperMiniGameViewHolder
import cybemex.project.whisperroom.holder.WhisperPictureMsgViewHolder
import cybemex.project.whisperroom.holder.WhisperSystemMsgViewHolder
import cybemex.project.whisperroom.holder.WhisperSystemTopicViewHolder

class WhisperRoomMsgAdapter(private var mObservableData: IObservableRoomMessageList) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Destroyable {


    /**
     * These are distinct view type ids passed from getItemViewType to onCreateViewHolder. CHAT_MSG
     * has no branch of its own there and reaches the chat holder through the else case.
     */
    companion object {
        const val SYSTEM_MSG = 200
        const val CHAT_MSG = 201
        const val GIFT_MSG = 202
        const val IMAGE_MSG = 203
        const val THEME_MSG = 204
        const val MINI_GAME_MSG = 205
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mObservableData.get(position)
        // Every holder built in onCreateViewHolder must extend WhisperBaseMsgViewHolder, or this
        // cast throws.
        val viewHolder = holder as WhisperBaseMsgViewHolder
        viewHolder.bindData(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            GIFT_MSG -> WhisperGiftMsgViewHolder(parent)
            SYSTEM_MSG -> WhisperSystemMsgViewHolder(parent)
            IMAGE_MSG -> WhisperPictureMsgViewHolder(parent)
            THEME_MSG -> WhisperSystemTopicViewHolder(parent)
            MINI_GAME_MSG -> WhisperMiniGameViewHolder(parent)
            else -> WhisperChatMsgViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return mObservableData.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = mObservableData.get(position)
        // The checks run in this order, so a message for which both isGiftMsg and isChatImage are
        // true gets GIFT_MSG. A message that matches none of them is shown as chat.
        if (data.isGiftMsg()) {
            return GIFT_MSG
        } else if (data.isChatImage()) {
            return IMAGE_MSG
        } else if (data.isSysMsg()) {
            return SYSTEM_MSG
        } else if (data.isSystemTopic()) {
            return THEME_MSG
        } else if (data.isMiniGameMsg()) {
            return MINI_GAME_MSG
        } else {
            return CHAT_MSG
        }
    }

    override fun destroy() {

    }
}
