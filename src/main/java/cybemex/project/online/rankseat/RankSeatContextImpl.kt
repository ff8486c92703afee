/*
 * Keeps a live queue of users waiting for a seat in a room, fed by socket messages and an HTTP
 * sync. Construction registers one handler per message type in socketActions, attaches
 * socketEngineObserver to the socket engine, then fetches the current list. Incoming events are
 * posted to handler, so list changes run there. The list is changed through usersObserver, and
 * _users is then reassigned to itself to notify LiveData observers. The public apply, cancel,
 * accept, reject and clear calls only send requests, and the list changes only when a message of
 * that type arrives. destroy releases the handler, drops every handler and detaches the observer.
 */
package cybemex.project.online.rankseat

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.norvenex.transport.LightRequestTaskCallBack
import com.norvenex.transport.RequestTask

import java.util.LinkedList

import cybemex.project.common.engine.EmptySocketEngineObserver
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent
import cybemex.project.common.tool.GsonParser
import cybemex.project.common.utils.SafeHandler
import cybemex.project.online.DataPositionObserver
import cybemex.project.online.bean.ApplySeatBean
import cybemex.project.online.bean.ApplySeatOutBean
import cybemex.project.online.bean.ApplySeatUserBean

import org.json.JSONObject

class RankSeatContextImpl(private val rankService: IRankSeatService) : IRankSeatContext {

    private val TAG = "RankSeatContextImpl"
    private val socketContext = rankService.getSocketContext()
    private val handler = SafeHandler()
    private val _users = MutableLiveData<MutableList<ApplySeatUserBean>>(LinkedList())
    /**
     * Epoch millis until which applying is banned; 0 means no ban. Set only by the
     * HANDLE_APPLY_SEAT handler.
     */
    private var limitTime = 0L

    override val users : LiveData<MutableList<ApplySeatUserBean>>
        get() = _users

    /**
     * Built from the initial LinkedList of _users, so it must stay declared after _users, because
     * Kotlin initializes properties in declaration order.
     */
    private val usersObserver = DataPositionObserver<ApplySeatUserBean>(_users.value!!)

    override fun selfApplied(): Boolean {
        val mySelfId = GlobalUserState.getGlobalState().userId
        _users.value?.forEach {
            // TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(mySelfId, it?.id)) {
                return true
            }
        }
        return false
    }

    override fun hasPermission(): Boolean {
        return rankService.hasPermission()
    }

    override fun applyRankSeat() {
        sendMsgToServer(APPLY_RANK_SEAT)
    }

    override fun cancelRankSeat() {
        sendMsgToServer(CANCEL_RANK_SEAT)
    }

    override fun carryToSeat(id: String) {
        val payload = JSONObject()
        payload.put("id", id)
        payload.put("accept", true)
        sendMsgToServer(HANDLE_APPLY_SEAT, payload)
    }

    override fun removeApply(id: String) {
        val payload = JSONObject()
        payload.put("id", id)
        payload.put("accept", false)
        sendMsgToServer(HANDLE_APPLY_SEAT, payload)
    }

    override fun clearApplies() {
        sendMsgToServer(CLEAR_APPLY_SEAT)
    }

    override fun selfIsUpSeat(): Boolean {
        return rankService.selfIsUpSeat()
    }

    /**
     * Position in queue order, or null when absent; for example, being the second entry gives 1.
     */
    override val selfIndex: Int? get() {
        for (i in 0 until _users.value!!.size) {
            val it = _users.value!![i]
            if (it != null) {
                if (TextUtils.equals(it.id, GlobalUserState.getGlobalState().userId)) {
                    return i
                }
            }
        }
        return null
    }

    /**
     * Returns the first match by id, or null when the list is empty or unset.
     */
    override fun getUser(id: String): ApplySeatUserBean? {
        val result = users.value?.filter {
            TextUtils.equals(it?.id, id)
        }
        if (result != null && result.isNotEmpty()) {
            return result[0]
        }
        return null
    }

    override fun observeUsers(observer: DataPositionObserver.InnerObserver<ApplySeatUserBean>) {
        usersObserver.addObserver(observer)
    }

    override fun removeUsersObserver(observer: DataPositionObserver.InnerObserver<ApplySeatUserBean>) {
        usersObserver.removeObserver(observer)
    }

    override fun interceptUpSeat(): Boolean {
        return rankService.interceptUpSeat()
    }

    private val actionObservers = ArrayList<RankSeatObserver>()

    override fun addActionObserver(observer: RankSeatObserver) {
        // A repeated registration is ignored, so an observer is called once per notification.
        if(!actionObservers.contains(observer)) {
            actionObservers.add(observer)
        }
    }

    override fun removeActionObserver(observer: RankSeatObserver) {
        actionObservers.remove(observer)
    }

    override fun isBanApply(): Boolean {
        // With disable_time 60000 received at time t, isBanApply is true until t + 60000.
        return System.currentTimeMillis() < limitTime
    }

    private fun addUser(user: ApplySeatUserBean) {
        // Dedupes by id, so a repeated APPLY_RANK_SEAT for the same user adds nothing.
        if (getUser(user.id) == null) {
            usersObserver.addItem(user)
            // The list was changed in place, so reassigning the same list forces LiveData to
            // notify observers.
            _users.value = _users.value
        }
    }

    private fun removeUser(id: String) {
        val reqUser = getUser(id)
        if (reqUser != null) {
            usersObserver.removeItem(reqUser)
            _users.value = _users.value
        }
    }

    private fun clearUsers() {
        usersObserver.clearItem()
        _users.value = _users.value
    }

    override fun destroy() {
        handler.release()
        clearActions()
        socketContext.getSocketEngine()?.removeSocketEngineObserver(socketEngineObserver)
    }

    /**
     * One action per message type, keyed by the event's type string.
     */
    private val socketActions: MutableMap<String, (ServerMessageEvent) -> Unit> = LinkedHashMap<String, (ServerMessageEvent) -> Unit>()

    private val socketEngineObserver = object : EmptySocketEngineObserver() {
        override fun onServerMessageEvent(event: ServerMessageEvent?) {
            // Events are handled one at a time on handler. Types with no registered action are
            // ignored. An exception from one action is logged and swallowed, so later events are
            // still processed.
            handler.post {
                try {
                    event?.let {
                        socketActions[event.type]?.invoke(event)
                    }
                } catch (e: Exception) {
                    PLog.e(TAG, "error", e)
                    e.printStackTrace()
                }
            }
        }

        override fun onServerResponseEvent(event: ServerResponseEvent?) {
        }
    }

    /**
     * 注册接受消息事件
     */
    private fun registerAction(type: String, action: (ServerMessageEvent) -> Unit) {
        // The first registration for a type wins, and later ones are dropped.
        if (!socketActions.containsKey(type)) {
            socketActions.put(type, action)
        }
    }

    /**
     * 注销接受消息事件
     */
    private fun removeAction(type: String) = socketActions.remove(type)

    /**
     * 注销所有接受消息事件
     */
    private fun clearActions() = socketActions.clear()

    private fun sendMsgToServer(type: String, value: JSONObject? = null) {
        // Fire-and-forget: no response callbacks are passed.
        socketContext.request(type, value, null, null)
    }

    override fun notifyPermissionChanged(hasPermission: Boolean) {
        // Each observer receives the value re-read from rankService, not the hasPermission
        // argument.
        actionObservers.forEach {
            it.onPermissionChanged(rankService.hasPermission())
        }
    }

    /**
     * This block must stay below socketActions and socketEngineObserver, which it uses during
     * construction.
     */
    init {
        registerAction(APPLY_RANK_SEAT) {
            val user = GsonParser.parseToBean(it.payload.toString(), ApplySeatUserBean::class.java)
            addUser(user)
        }
        registerAction(CANCEL_RANK_SEAT) {
            val user = GsonParser.parseToBean(it.payload.toString(), ApplySeatBean::class.java)
            removeUser(user.id)
        }
        registerAction(HANDLE_APPLY_SEAT) {
            val user = GsonParser.parseToBean(it.payload.toString(), ApplySeatBean::class.java)
            removeUser(user.id)
            // The toast and ban apply only when the current user's application was rejected; the
            // entry is removed either way.
            if (user.accept == false && TextUtils.equals(GlobalUserState.getGlobalState().userId, user.id)) {
                ToastToolKit.showShort(R.string.str_rm_tips)
                user.disable_time?.let {
                    limitTime = System.currentTimeMillis() + user.disable_time!!
                }
            }
        }
        registerAction(CLEAR_APPLY_SEAT) {
            // The toast is shown only when the payload asks for display and the current user is
            // still queued, checked before the list is cleared.
            if (it.payload.optBoolean("display")) {
                selfIndex?.let {
                    ToastToolKit.showShort(R.string.str_clear_tips)
                }
            }
            clearUsers()
        }
        // A restore message triggers a full re-fetch of the queue.
        registerAction(ACTION_RESTORE) {
            syncRankList()
        }

        // The observer is attached before the sync, so messages arriving during the HTTP request
        // are handled too.
        socketContext.getSocketEngine()?.addSocketEngineObserver(socketEngineObserver)
        syncRankList()
    }

    private fun syncRankList() {
        PLog.d(TAG, "syncRankList()")
        val url = "/room/getWaitSeat?room_id=${rankService.getRoomId()}&password=${rankService.getRoomPassword()}"
        RequestTask.create()
            .request(url)
            .isGet(true)
            .withToken(GlobalUserState.getGlobalState().getToken())
            .action(object : LightRequestTaskCallBack() {
                override fun onSuccess(response: String?) {
                    // Parsing runs on the callback thread; only the list update is posted to
                    // handler.
                    val outBean = GsonParser.parseToBean(response, ApplySeatOutBean::class.java)
                    PLog.d(TAG, "syncRankList, onSuccess: $outBean")
                    handler.post {
                        // If the response has no wait_seat_list, the current queue is left
                        // unchanged.
                        outBean?.wait_seat_list?.let {
                            usersObserver.initItem(it)
                            _users.value = _users.value
                        }
                    }
                }
            }).build().execute()
    }

}
