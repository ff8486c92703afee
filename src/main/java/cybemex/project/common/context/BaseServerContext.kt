/*
 * Receives server messages and socket-state events from the RxToolKit bus and keeps only those
 * whose socket type matches the string given to the constructor. Each matching message has its
 * payload parsed by GsonTurnToolKit into the action class for its type string, then goes to the
 * matching handleServerAction method, with lifecycle listeners called before, after or on failure.
 * Connect, disconnect and reconnect-failure events are relayed to every registered
 * ServerMessageProcess. Bus subscriptions start in the constructor and end in destroy, which also
 * empties both listener lists.
 */
package cybemex.project.common.context

import android.text.TextUtils
import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Action
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.action.ServerActionAcceptFreeMode
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChangePassword
import cybemex.project.common.model.action.ServerActionChangeUserState
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionForceSeat
import cybemex.project.common.model.action.ServerActionHandOverMaster
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionLikeRoom
import cybemex.project.common.model.action.ServerActionLock
import cybemex.project.common.model.action.ServerActionRejectFreeMode
import cybemex.project.common.model.action.ServerActionRequestFreeMode
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.model.action.ServerActionSpeak
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUnSpeak
import cybemex.project.common.model.action.ServerActionUpSeat
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.model.action.ServerActionUpdateTitle
import cybemex.project.common.model.action.ServerActionUpdateUserInfo
import cybemex.project.common.tool.GsonTurnToolKit

/**
 * Implements ServerMessageProcess itself and also keeps a list of them: parsed actions reach only
 * this object's own handlers, which do nothing here unless a subclass overrides them, while
 * socket-state callbacks are forwarded to the registered processes.
 */
open class BaseServerContext(serverType: String) : BaseContext(), Action<ServerMessageEvent>, ServerMessageProcess {


    /**
     * Routing key, set once in init and compared with both the socket event intent and the message
     * fromSocketType.
     */
    private var mServerType: String = ""
    /**
     * Log tag built from the server type, so "game" gives "game_server_context".
     */
    private val TAG: String
    /**
     * Processes are notified in registration order; add does not check for duplicates, so a
     * process registered twice is called twice, and remove drops only its first occurrence.
     */
    private val mProcessManager = mutableListOf<ServerMessageProcess>()
    private val mLifeCycle = mutableListOf<BaseServerContextLifeCycleListener>()

    /**
     * Starts true, so the first disconnect event is forwarded; later disconnects are dropped until
     * a connect event sets it again.
     */
    private var mSocketConnect = true

    /**
     * Subscriptions are made while the constructor runs, so bus events can reach this object as
     * soon as it exists.
     */
    init {
        mServerType = serverType
        TAG = mServerType + "_server_context"
        initListener()
    }

    private fun initListener() {
        // This subscription has no filter; func performs the null and socket-type checks itself.
        RxToolKit.Build(this, ServerMessageEvent::class.java)
                .action(this)
                .register()

        // Only reconnect failures tagged with this server type pass; the event's own fields are
        // not passed on as the reason.
        RxToolKit.Build(this, SocketEvent.ReConnectedFailedEvent::class.java)
                .actionFilter {
                    return@actionFilter TextUtils.equals(it.intent, mServerType)
                }
                .action {
                    exec {
                        handleServerSocketReconnectFailed("")
                    }
                }
                .register()

        RxToolKit.Build(this, SocketEvent.SocketConnectStateEvent::class.java)
                .actionFilter {
                    return@actionFilter TextUtils.equals(it.intent, mServerType)
                }
                .action {
                    exec {
                        // 1: socket disconnected, 2: socket connected
                        when (it.action) {
                            1 -> {
                                // Duplicate disconnect events are ignored, so processes hear about
                                // a drop once per connection.
                                if (!mSocketConnect) return@exec
                                mSocketConnect = false
                                handleServerSocketDisconnect()
                            }
                            2 -> {
                                // Connect events are never suppressed, so a repeated connect
                                // notifies processes again.
                                mSocketConnect = true
                                handleServerSocketConnect()
                            }
                        }
                    }
                }.register()
    }

    /**
     * Lifecycle callbacks run inside forEach, so changing this list from one of them raises
     * ConcurrentModificationException, which func catches and reports through onError.
     */
    fun addLifeCycleListener(cycleListener: BaseServerContextLifeCycleListener) {
        mLifeCycle.add(cycleListener)
    }

    fun removeLifeCycleListener(cycleListener: BaseServerContextLifeCycleListener) {
        mLifeCycle.remove(cycleListener)
    }

    /**
     * A registered process receives only socket connect, disconnect and reconnect-failure
     * callbacks from this class, not parsed server actions.
     */
    override fun registerProcess(process: ServerMessageProcess) {
        mProcessManager.add(process)
        printlnLog("registerProcess $process")
    }

    override fun unRegisterProcess(process: ServerMessageProcess) {
        mProcessManager.remove(process)
        printlnLog("unRegisterProcess $process")
    }

    /**
     * Entry point for every ServerMessageEvent on the bus; null events and events from another
     * socket type return before anything is logged or any listener runs.
     */
    override fun func(value: ServerMessageEvent?) {
        exec {
            if (value == null) {
                return@exec
            }
            if (!TextUtils.equals(value.fromSocketType, mServerType)) {
                return@exec
            }
            val begin = System.currentTimeMillis()
            printlnLog("begin handle message ${value.type}")
            // Order is every onStart, then dispatch, then every onEnd; if dispatch or a listener
            // throws, the remaining steps are skipped and each listener's onError gets the
            // exception instead.
            try {
                mLifeCycle.forEach {
                    it.onStart(value.type, value.payload)
                }
                onServerMessage(value)
                mLifeCycle.forEach {
                    it.onEnd(value.type, value.payload)
                }
            } catch (e: Exception) {
                // A failure inside onError is printed and swallowed so the timing log below still
                // runs.
                try {
                    e.printStackTrace()
                    mLifeCycle.forEach {
                        it.onError(e)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Elapsed time is in milliseconds: begin 1000 and end 1012 log "cost 12".
            val end = System.currentTimeMillis()
            printlnLog("end handle message ${value.type} cost ${end - begin}")
        }
    }

    private fun onServerMessage(value: ServerMessageEvent) {
        val type = value.type
        // The payload's toString is used as the JSON text, so the payload object must print as
        // JSON; a null payload becomes an empty string.
        val json = if ((value.payload != null)) value.payload.toString() else ""
        // Type strings must match exactly; an unknown type calls no handler, but lifecycle onStart
        // and onEnd still fire for it.
        when (type) {
            "restore_room" -> {
                // Parsing happens before the handler call, so an exception from GsonTurnToolKit
                // reaches func's catch and no handler runs for that message.
                handleServerActionRestoreRoom(GsonTurnToolKit.turn(json, ServerActionRestoreRoom::class.java))
            }
            "accept_free_mode" -> {
                handleServerActionAcceptFreeMode(GsonTurnToolKit.turn(json, ServerActionAcceptFreeMode::class.java))
            }
            "join" -> {
                handleServerActionJoin(GsonTurnToolKit.turn(json, ServerActionJoin::class.java))
            }
            "down_seat" -> {
                handleServerActionDownSeat(GsonTurnToolKit.turn(json, ServerActionDownSeat::class.java))
            }
            "like_room" -> {
                handleServerActionLikeRoom(GsonTurnToolKit.turn(json, ServerActionLikeRoom::class.java))
            }
            "add_friend" -> {
                handleServerActionAddFriend(GsonTurnToolKit.turn(json, ServerActionAddFriend::class.java))
            }
            "force_seat" -> {
                handleServerActionForceSeat(GsonTurnToolKit.turn(json, ServerActionForceSeat::class.java))
            }
            "change_password" -> {
                handleServerActionChangePassword(GsonTurnToolKit.turn(json, ServerActionChangePassword::class.java))
            }
            "system_msg" -> {
                handleServerActionSystemMsg(GsonTurnToolKit.turn(json, ServerActionSystemMsg::class.java))
            }
            "up_seat" -> {
                handleServerActionUpSeat(GsonTurnToolKit.turn(json, ServerActionUpSeat::class.java))
            }
            "update_user_info" -> {
                // The "update_user_info" type goes to handleServerActionUpdateUser, whose name
                // differs from the type string.
                handleServerActionUpdateUser(GsonTurnToolKit.turn(json, ServerActionUpdateUserInfo::class.java))
            }
            "kick_out" -> {
                handleServerActionKickOut(GsonTurnToolKit.turn(json, ServerActionKickOut::class.java))
            }
            "show_game_emoticon" -> {
                // The "show_game_emoticon" type is parsed into ServerActionShowGameEmotion.
                handleServerActionShowGameEmoticon(GsonTurnToolKit.turn(json, ServerActionShowGameEmotion::class.java))
            }
            "handover_master" -> {
                handleServerActionHandOverMaster(GsonTurnToolKit.turn(json, ServerActionHandOverMaster::class.java))
            }
            "request_free_mode" -> {
                handleServerActionRequestFreeMode(GsonTurnToolKit.turn(json, ServerActionRequestFreeMode::class.java))
            }
            "reject_free_mode" -> {
                handleServerActionRejectFreeMode(GsonTurnToolKit.turn(json, ServerActionRejectFreeMode::class.java))
            }
            "unspeak" -> {
                handleServerActionUnSpeak(GsonTurnToolKit.turn(json, ServerActionUnSpeak::class.java))
            }
            "show_emoticon" -> {
                handleServerActionShowEmoticon(GsonTurnToolKit.turn(json, ServerActionShowEmoticon::class.java))
            }
            "leave" -> {
                handleServerActionLeave(GsonTurnToolKit.turn(json, ServerActionLeave::class.java))
            }
            "update_master" -> {
                handleServerActionUpdateMaster(GsonTurnToolKit.turn(json, ServerActionUpdateMaster::class.java))
            }
            "update_config" -> {
                handleServerActionUpdateConfig(GsonTurnToolKit.turn(json, ServerActionUpdateConfig::class.java))
            }
            "speak" -> {
                handleServerActionSpeak(GsonTurnToolKit.turn(json, ServerActionSpeak::class.java))
            }
            "chat" -> {
                handleServerActionChat(GsonTurnToolKit.turn(json, ServerActionChat::class.java))
            }
            "lock" -> {
                handleServerActionLock(GsonTurnToolKit.turn(json, ServerActionLock::class.java))
            }
            "change_user_state" -> {
                handleServerActionChangeUserState(GsonTurnToolKit.turn(json, ServerActionChangeUserState::class.java))
            }
            "update_title" -> {
                handleServerActionUpdateTitle(GsonTurnToolKit.turn(json, ServerActionUpdateTitle::class.java))
            }
        }
    }

    /**
     * The three socket handlers only relay to the registered processes; a subclass that overrides
     * them must call super or the processes stop being notified.
     */
    override fun handleServerSocketDisconnect() {
        proceedServerSocketDisConnect()
    }

    override fun handleServerSocketConnect() {
        proceedServerSocketConnect()
    }

    override fun handleServerSocketReconnectFailed(reason: String) {
        proceedServerSocketReConnectFailed(reason)
    }

    /**
     * Every action handler below is empty, so a message of that type has no effect beyond logging
     * and lifecycle callbacks unless a subclass overrides its handler.
     */
    override fun handleServerActionRestoreRoom(serverActionRestoreRoom: ServerActionRestoreRoom) {
    }

    override fun handleServerActionAcceptFreeMode(serverActionAcceptFreeMode: ServerActionAcceptFreeMode) {
    }

    override fun handleServerActionJoin(serverActionJoin: ServerActionJoin) {
    }

    override fun handleServerActionDownSeat(serverActionDownSeat: ServerActionDownSeat) {
    }

    override fun handleServerActionLikeRoom(serverActionLikeRoom: ServerActionLikeRoom) {
    }

    override fun handleServerActionAddFriend(serverActionAddFriend: ServerActionAddFriend) {
    }

    override fun handleServerActionForceSeat(serverActionForceSeat: ServerActionForceSeat) {
    }

    override fun handleServerActionChangePassword(serverActionChangePassword: ServerActionChangePassword) {
    }

    override fun handleServerActionSystemMsg(serverActionSystemMsg: ServerActionSystemMsg) {
    }

    override fun handleServerActionUpSeat(serverActionUpSeat: ServerActionUpSeat) {
    }

    override fun handleServerActionUpdateUser(serverActionUpdateUserInfo: ServerActionUpdateUserInfo) {
    }

    override fun handleServerActionKickOut(serverActionKickOut: ServerActionKickOut) {
    }

    override fun handleServerActionShowGameEmoticon(serverActionShowGameEmotion: ServerActionShowGameEmotion) {
    }

    override fun handleServerActionHandOverMaster(serverActionHandOverMaster: ServerActionHandOverMaster) {
    }

    override fun handleServerActionRequestFreeMode(serverActionRequestFreeMode: ServerActionRequestFreeMode) {
    }

    override fun handleServerActionRejectFreeMode(serverActionRejectFreeMode: ServerActionRejectFreeMode) {
    }

    override fun handleServerActionUnSpeak(serverActionUnSpeak: ServerActionUnSpeak) {
    }

    override fun handleServerActionShowEmoticon(serverActionShowEmoticon: ServerActionShowEmoticon) {
    }

    override fun handleServerActionLeave(serverActionLeave: ServerActionLeave) {
    }

    override fun handleServerActionUpdateMaster(serverActionUpdateMaster: ServerActionUpdateMaster) {
    }

    override fun handleServerActionUpdateConfig(serverActionUpdateConfig: ServerActionUpdateConfig) {
    }

    override fun handleServerActionSpeak(serverActionSpeak: ServerActionSpeak) {
    }

    override fun handleServerActionChat(serverActionChat: ServerActionChat) {
    }

    override fun handleServerActionLock(serverActionLock: ServerActionLock) {
    }

    override fun handleServerActionChangeUserState(serverActionChangeUserState: ServerActionChangeUserState) {
    }

    override fun handleServerActionUpdateTitle(serverActionUpdateTitle: ServerActionUpdateTitle) {
    }

    /**
     * Protected so a subclass that overrides a socket handler can still relay to the processes;
     * each relay walks the list with forEach, so a process must not register or unregister from
     * inside its callback.
     */
    protected fun proceedServerSocketConnect() {
        mProcessManager.forEach {
            it.handleServerSocketConnect()
        }
    }

    protected fun proceedServerSocketReConnectFailed(reason: String) {
        mProcessManager.forEach {
            it.handleServerSocketReconnectFailed(reason)
        }
    }

    protected fun proceedServerSocketDisConnect() {
        mProcessManager.forEach {
            it.handleServerSocketDisconnect()
        }
    }

    /**
     * Cancels every bus subscription held for this object, then empties both lists, so no listener
     * or process is called by this context afterwards.
     */
    override fun destroy() {
        super.destroy()
        RxToolKit.UnRegister(this)
        mLifeCycle.clear()
        mProcessManager.clear()
    }

    /**
     * Open so a subclass can reroute logging; the default writes at info level under the tag
     * derived from the server type.
     */
    protected open fun printlnLog(info: String) {
        PLog.i(TAG, info)
    }
}
