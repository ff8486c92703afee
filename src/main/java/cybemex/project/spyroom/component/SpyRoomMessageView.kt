/*
 * Shows the undercover room's message list and keeps it in step with room events. An anonymous
 * SpyRoomProcessable handles joins, seat changes, chat, votes, game start and end and similar
 * events. For each one it takes the event's msg_id, looks that message up in the room context's
 * datasource messageMap and passes it to the list adapter. System messages are added without the
 * scroll flag, a restore event reloads every stored message at once, and observer join or leave
 * events change nothing. The observer is a public field that nothing in this class registers, so
 * the list updates only once other code attaches it to an event source.
 */
package cybemex.project.spyroom.component

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.common.model.SystemMessageItem
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.spyroom.SpyRoomContext
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.adapter.SpyRoomMessageListAdapter
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.model.SpyRoomMessenger

class SpyRoomMessageView(contentView: ViewGroup, spyRoomContext: SpyRoomContext) : Destroyable, Keepable {
    private val TAG = "SpyRoomMessageView"

    /**
     * Every handler returns false after its update. The event supplies only the key, and the
     * message itself is read from the datasource.
     */
    var observer = object : SpyRoomProcessable() {
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleGuessWordResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshMsg(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleSystemMessage(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Unlike the other events, this one passes false as the adapter's scroll flag.
            refreshMsgNotScroll(spyRoomMessenger.msg_id)
            return false
        }

        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // A restore ignores the event's id and reloads every value in messageMap.
            restoreMsg()
            return false
        }

        // Observer join and leave are handled but add nothing to the list.
        override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            return false
        }

        override fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            return false
        }

        // Lets code outside the event handlers push a stored message into the list by key, with
        // scrolling on.
        override fun refresh(key: Long) {
            refreshMsg(key)
        }
    }

    //children
    private lateinit var messageList: RecyclerView
    //adapter
    private lateinit var msgAdapter: SpyRoomMessageListAdapter
    //spy room context
    private var spyRoomContext: SpyRoomContext

    /**
     * The layout manager is set before the adapter is attached, and the adapter is built with the
     * RecyclerView it belongs to. With stackFromEnd false, items are laid out from the top.
     */
    init {
        messageList = contentView.findViewById(R.id.rlist_spy_room_message)
        val manager = WrapContentLinearLayoutManager(contentView.context)
        manager.setStackFromEnd(false)
        messageList.layoutManager = manager
        this.spyRoomContext = spyRoomContext
        msgAdapter = SpyRoomMessageListAdapter(contentView.context, messageList)
        messageList.adapter = msgAdapter
    }

    private fun showWelcomeMessage() {
        refreshMsg(SpyRoomConstants.CODE_WELCOME)
        refreshMsg(SpyRoomConstants.CODE_INTRODUCE)
    }

    /**
     * 刷新信息
     */
    private fun refreshMsg(key: Long) {
        // The message is read from the shared datasource at call time, so it must already be
        // stored under this key when the event arrives. What happens with a missing entry depends
        // on refreshMessageList.
        msgAdapter.refreshMessageList(spyRoomContext.datasource.messageMap.get(key), true)
    }

    /**
     * 刷新信息不滚动列表
     */
    private fun refreshMsgNotScroll(key: Long) {
        // Does the same lookup as refreshMsg but passes false as the scroll flag.
        msgAdapter.refreshMessageList(spyRoomContext.datasource.messageMap.get(key), false)
    }

    /**
     * 恢复全部信息
     */
    private fun restoreMsg() {
        // Passes every stored message to the adapter at once instead of a single entry.
        msgAdapter.restoreMessage(spyRoomContext.datasource.messageMap.values())
    }

    override fun destroy() {

    }
}
