/*
 * Adapts an observable list of room messages to a RecyclerView, giving each kind of message its
 * own view holder class. getItemViewType sorts each message into one of the integer codes below.
 * onCreateViewHolder turns that code into a holder, and onBindViewHolder passes the message at
 * that position to the holder's bindData. Emoji holders are kept in mGifHolder so that destroy can
 * release every one of them, and each is also told to recycle when RecyclerView recycles it.
 */
package cybemex.project.fmroom.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable

import cybemex.project.common.engine.context.helper.IObservableRoomMessageList
import cybemex.project.fmroom.holder.FMActionMessageViewHolder
import cybemex.project.fmroom.holder.FMBaseMessageViewHolder
import cybemex.project.fmroom.holder.FMChatMessageViewHolder
import cybemex.project.fmroom.holder.FMEmojiMessageViewHolder
import cybemex.project.fmroom.holder.FMGameEmotionMessageViewHolder
import cybemex.project.fmroom.holder.FMGiftMessageViewHolder
import cybemex.project.fmroom.holder.FMLotteryMessageViewHolder
import cybemex.project.fmroom.holder.FMPictureMessageViewHolder

class FmRoomMessageAdapter(private var mObservableData: IObservableRoomMessageList) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Destroyable {

    /**
     * Every emoji holder built in onCreateViewHolder is appended here and never removed, so
     * destroy also reaches holders that were recycled.
     */
    private val mGifHolder = mutableListOf<FMEmojiMessageViewHolder>()

    companion object {
        const val TAG = "FmRoomMessageAdapter"
        // View type codes returned by getItemViewType and read back by onCreateViewHolder. Both
        // when blocks must agree on them.
        const val SYSTEM_MSG = 100
        const val CHAT_MSG = 101
        const val GIFT_MSG = 102
        const val GAME_EMOTION_MSG = 103
        const val IMAGE_MSG = 104
        const val EMOJI_MSG = 105
        const val ACTION_MSG = 106
        const val ACTION_LOTTERY = 107
    }

    /**
     * Only emoji holders need extra cleanup when they leave the screen. Other holders get just the
     * default recycling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FMEmojiMessageViewHolder) {
            PLog.i("EmotionGifImageView", "onViewRecycled")
            holder.onRecycle()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SYSTEM_MSG -> FMBaseMessageViewHolder(parent)
            CHAT_MSG -> FMChatMessageViewHolder(parent)
            GIFT_MSG -> FMGiftMessageViewHolder(parent)
            GAME_EMOTION_MSG -> FMGameEmotionMessageViewHolder(parent)
            IMAGE_MSG -> FMPictureMessageViewHolder(parent)
            EMOJI_MSG -> FMEmojiMessageViewHolder(parent).apply { mGifHolder.add(this) }
            // The action holder receives a callback that refreshes a single row, given its adapter
            // position.
            ACTION_MSG -> FMActionMessageViewHolder(parent) { notifyItemChanged(it) }
            ACTION_LOTTERY -> FMLotteryMessageViewHolder(parent)
            else -> FMChatMessageViewHolder(parent)
        }
    }

    /**
     * The cast requires that every holder created above extend FMBaseMessageViewHolder. Any other
     * holder type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        PLog.i(TAG, "onBindViewHolder $position")
        (holder as FMBaseMessageViewHolder).bindData(mObservableData.get(position))
    }

    /**
     * The first check that matches wins, so order matters. For example, a message that is both a
     * gift and a system message is typed GIFT_MSG. A message that matches none of the checks falls
     * back to CHAT_MSG.
     */
    override fun getItemViewType(position: Int): Int {
        val chat = mObservableData.get(position)
        return when {
            chat.isGiftMsg() -> GIFT_MSG
            chat.isChatImage() -> IMAGE_MSG
            chat.isSysMsg() -> SYSTEM_MSG
            chat.isEmotionMsg() -> GAME_EMOTION_MSG
            chat.isEmojiMsg() -> EMOJI_MSG
            chat.isActionMsg() -> ACTION_MSG
            chat.isLotteryMsg() -> ACTION_LOTTERY
            else -> CHAT_MSG
        }
    }

    /**
     * Releases every emoji holder ever created, then unregisters whatever was registered with
     * RxToolKit under TAG.
     */
    override fun destroy() {
        mGifHolder.forEach {
            it.destroy()
        }
        RxToolKit.UnRegister(TAG)
    }

    fun getData() = mObservableData

    override fun getItemCount(): Int = mObservableData.size
}
