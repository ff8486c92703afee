package cybemex.project.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ThreadToolKit
import com.nornedex.GlobalUserState
import cybemex.project.MainApplication
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.db.entity.RoomTempMsgListRecordEntity
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.TCCloseEvent
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.seatapply.fragment.SeatApplyFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.adapter.TemporaryConversationListAdapter
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.RoomTempMsgObserver
import cybemex.project.voice.msg.TempUserInfo
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * The room's temporary conversations of the local user, newest first, read from the local
 * database; a row opens its conversation in the same container. The seat applications entry on
 * top opens the applications list. Back closes the whole temporary conversation screen.
 */
class TemporaryConversationListFragment : SafeFragment(), RoomTempMsgObserver {

    private lateinit var mAdapter: TemporaryConversationListAdapter
    private lateinit var mEmpty: View
    private lateinit var mSeatApplyCount: TextView
    private var mConversations: List<TempUserInfo> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_temporary_conversation_list, container, false)
        RoomTempManager.addObserver(this)
        RoomTempManager.markPosition(RoomTempManager.IN_CONVERSATION_LIST)
        mEmpty = view.findViewById(R.id.empty)
        mSeatApplyCount = view.findViewById(R.id.seat_apply_count)
        val listView: RecyclerView = view.findViewById(R.id.conversation_list)
        listView.layoutManager = WrapContentLinearLayoutManager(view.context)
        mAdapter = TemporaryConversationListAdapter(activity)
        mAdapter.setConversationClickedListener { position -> openConversation(mConversations.getOrNull(position)) }
        listView.adapter = mAdapter
        view.findViewById<View>(R.id.back).setOnClickListener { EventBus.getDefault().post(TCCloseEvent()) }
        view.findViewById<View>(R.id.seat_apply).setOnClickListener { replaceWith(SeatApplyFragment()) }
        updateSeatApplyCount(RoomTempManager.getSeatApply().size)
        loadConversations()
        return view
    }

    private fun loadConversations() {
        val roomId = GlobalUserState.getGlobalState().curRoomId
        val selfId = GlobalUserState.getGlobalState().userId
        ThreadToolKit.postIntoWorkerPool {
            val records = MainApplication.getInstance()?.getRoomTempMsgDaoHelper()?.getRoomTempMsgListRecords(roomId, selfId)
            val list = toConversations(records)
            post {
                mConversations = list
                mAdapter.updateList(list)
                mEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun openConversation(info: TempUserInfo?) {
        if (info == null) {
            return
        }
        val fragment = TemporaryConversationFragment()
        fragment.arguments = Bundle().apply { putSerializable("users", info) }
        replaceWith(fragment)
    }

    private fun replaceWith(fragment: SafeFragment) {
        val host = activity ?: return
        if (host.isFinishing) {
            return
        }
        host.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
    }

    private fun updateSeatApplyCount(count: Int) {
        mSeatApplyCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        mSeatApplyCount.text = count.toString()
    }

    override fun onDestroyView() {
        RoomTempManager.removeObserver(this)
        RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION_LIST)
        super.onDestroyView()
    }

    override fun onReceiveTempMsgForConversionList(fromUser: EnterRoomResult.EnterRoomUserItem, toUser: EnterRoomResult.EnterRoomUserItem, content: String, date: Date, unread: Boolean, lobby: Boolean) {
        post { loadConversations() }
    }

    override fun onReceiveApplySeatForBox(unReadCount: Int) {
        post { updateSeatApplyCount(RoomTempManager.getSeatApply().size) }
    }

    override fun onReceiveTempMsgForDialog(self: EnterRoomResult.EnterRoomUserItem, other: EnterRoomResult.EnterRoomUserItem, serverActionChat: ServerActionChat) {
    }

    override fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String) {
    }

    override fun onReceiveTempMsgForBox(unReadCount: Int) {
    }

    override fun onReceivePetCallApplyForBox(unReadCount: Int) {
    }

    override fun onReceiveRoomPKApplyForBox(unReadCount: Int) {
    }

    companion object {
        /**
         * One row per partner that has messages: the last message (by date) shows, with the count
         * of unread ones; rows are ordered newest first.
         */
        @JvmStatic
        fun toConversations(records: List<RoomTempMsgListRecordEntity>?): List<TempUserInfo> {
            if (records == null) {
                return emptyList()
            }
            val rows = ArrayList<TempUserInfo>()
            for (record in records) {
                val msgs = record.msgs?.filter { it.date != null } ?: continue
                val last = msgs.maxByOrNull { it.date } ?: continue
                val info = TempUserInfo(record.otherName, record.other, record.otherIcon, record.sex)
                info.setLastMessage(last.content, last.image, last.date, msgs.count { it.unread }, last.lobby)
                rows.add(info)
            }
            rows.sortByDescending { it.time }
            return rows
        }
    }
}
