/*
 * Feeds spy-room socket messages through a three-stage pipeline and also reacts to two
 * friend-related EventBus events. After startProcess, each ServerMessageEvent that passes
 * isSpyRoom is wrapped in a fresh SpyRoomMessenger and passed to handleSocketEvent, inherited from
 * SpyRoomSocketMessageHandler, whose handle methods are overridden here. Every override calls all
 * registered pre-processes in list order, then the matching method on
 * datasource.dataSourceResolver, then all post-processes. The datasource is shared by the message
 * pipeline and the EventBus subscribers. The intended lifecycle is construct, register
 * processables, call startProcess once, then destroy, which drops the subscriptions and clears all
 * lists.
 */
package cybemex.project.spyroom

import android.content.Intent
import android.text.TextUtils

import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent
import cybemex.project.spyroom.action.ProcessSwitcher
import cybemex.project.spyroom.data.SpyRoomDataSource
import cybemex.project.spyroom.event.SpyRoomEvent
import cybemex.project.spyroom.model.SpyRoomBridgeBean
import cybemex.project.spyroom.model.SpyRoomMessenger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Builds its datasource from spyRoomBridgeBean.result and the launching intent. It receives no
 * messages until startProcess subscribes it.
 */
class SpyRoomContext(spyRoomBridgeBean: SpyRoomBridgeBean, intent: Intent) : SpyRoomSocketMessageHandler(), Destroyable, Keepable {

    private val TAG = "SpyRoomContext"
    /**
     * This is public and mutable, so callers can reach the room data directly. It is released in
     * destroy, and any later handler call would reach a destroyed datasource.
     */
    var datasource: SpyRoomDataSource = SpyRoomDataSource(spyRoomBridgeBean.result, intent)
    /**
     * These processables run before the resolver for every message, in first-registration order.
     * Duplicates are kept out by the equals check in registerPreProcess.
     */
    private val preProcesses = ArrayList<SpyRoomProcessable>()
    /**
     * These run after the resolver for every message. An object may be in both lists, and then it
     * gets each message twice: once before the resolver and once after.
     */
    private val postProcesses = ArrayList<SpyRoomProcessable>()
    private val processSwitcher = ArrayList<ProcessSwitcher>()

    /**
     * Delivered on the main thread only while this object is registered with EventBus, which means
     * between startProcess and destroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpyRoomEvent.SpyRoomFriendHandled) {
        // The loop has no early exit, so every entry whose id matches is marked, not just the
        // first. TextUtils.equals also treats two null ids as equal, so a null event id marks
        // entries that have null ids.
        datasource.addFriendIds.forEach {
            if (TextUtils.equals(it.id, event.id)) {
                it.isHandle = true
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ViewEvent.RequestAddFriendEvent) {
        // If the target user is not found in the datasource, nothing is sent. Otherwise the
        // request carries the same id along with that user's position as found in the datasource.
        datasource.findUserById(event.toUserId)?.let {
            RoomSocketEngineHelper.sendRequestFriendInGame(event.toUserId, it.position)
        }
    }

    /**
     * contains uses equals. For example, registering A, then B, then A again leaves the list as
     * [A, B], and A keeps its first slot. Do not call this from inside a handler callback: forEach
     * walks the ArrayList with a fail-fast iterator, so changing the list during a dispatch throws
     * ConcurrentModificationException.
     */
    fun registerPreProcess(processable: SpyRoomProcessable) {
        if (!preProcesses.contains(processable)) {
            preProcesses.add(processable)
        }
    }

    fun registerPostProcess(processable: SpyRoomProcessable) {
        if (!postProcesses.contains(processable)) {
            postProcesses.add(processable)
        }
    }

    /**
     * Removes the processable from both lists at once. Passing an object that is not registered
     * leaves both lists unchanged. The same rule applies here as for registering: do not call this
     * while a dispatch is iterating the lists.
     */
    fun unRegisterProcess(processable: SpyRoomProcessable) {
        preProcesses.remove(processable)
        postProcesses.remove(processable)
    }

    /**
     * Call this exactly once. Greenrobot EventBus throws if the same subscriber is registered
     * twice, so a second call would fail at the last line, after duplicate RxToolKit subscriptions
     * had already been added.
     */
    fun startProcess() {
        // Passes this as the owner, which is the same object that destroy later hands to
        // RxToolKit.UnRegister.
        RxToolKit.Build(this, ServerMessageEvent::class.java).action {
            postSafely {
                // The try wraps both parsing and the whole handler chain. An exception from
                // inflateData or from any processable is therefore logged and that message is
                // dropped, instead of escaping the action.
                try {
                    // Server messages that fail isSpyRoom are ignored here.
                    if (it.isSpyRoom()) {
                        // Each message gets its own SpyRoomMessenger, so no parsed state is
                        // carried over between messages through this object.
                        val socketBean = SpyRoomMessenger()
                        handleSocketEvent(socketBean.inflateData(it))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    PLog.e(TAG, "error when parse ServerMessageEvent ,error is ${e.message}")
                }
            }
        }.register()

        RxToolKit.Build(this, ServerResponseEvent::class.java).action {
            postSafely {
                try {
                    if (it.isSpyRoom()) {

                    }
                } catch (e: Exception) {
                    PLog.e(TAG, "error when parse ServerResponseEvent ,error is ${e.message}")
                }
            }
        }.register()
        // EventBus registration comes after the RxToolKit subscriptions. It is what activates the
        // two @Subscribe methods above.
        EventBus.getDefault().register(this)
    }

    /**
     * The superclass teardown runs first. Both subscription sources are then dropped before the
     * processable lists are cleared and the datasource is destroyed.
     */
    override fun destroy() {
        super.destroy()
        RxToolKit.UnRegister(this)
        EventBus.getDefault().unregister(this)
        preProcesses.clear()
        postProcesses.clear()
        processSwitcher.clear()
        datasource.destroy()
    }

    /**
     * Pattern shared by every override below: pre-processes, then the resolver, then
     * post-processes, and the method always returns false. Whatever the processable calls return
     * is not used. For example, with pre [A] and post [B, C], a join message reaches A, then the
     * resolver, then B, then C.
     */
    override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleJoin(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleJoin(spyRoomMessenger)
        this.postProcesses.forEach { it.handleJoin(spyRoomMessenger) }
        return false
    }

    /**
     * An exception thrown by a pre-process skips the resolver and all post-processes for this
     * message. It then reaches the catch in startProcess as long as handleSocketEvent lets it
     * through.
     */
    override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleLeave(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleLeave(spyRoomMessenger)
        this.postProcesses.forEach { it.handleLeave(spyRoomMessenger) }
        return false
    }

    override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleKickOut(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleKickOut(spyRoomMessenger)
        this.postProcesses.forEach { it.handleKickOut(spyRoomMessenger) }
        return false
    }

    override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleRestore(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleRestore(spyRoomMessenger)
        this.postProcesses.forEach { it.handleRestore(spyRoomMessenger) }
        return false
    }

    /**
     * Disconnects go through the same chain as ordinary messages, so post-processes here see
     * whatever the resolver did with the disconnect before they run.
     */
    override fun handleDisconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleDisconnect(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleDisconnect(spyRoomMessenger)
        this.postProcesses.forEach { it.handleDisconnect(spyRoomMessenger) }
        return false
    }

    /**
     * Reconnects follow the same three stages. Nothing in this class resets the processable lists
     * or the datasource between a disconnect and a reconnect.
     */
    override fun handleReconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleReconnect(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleReconnect(spyRoomMessenger)
        this.postProcesses.forEach { it.handleReconnect(spyRoomMessenger) }
        return false
    }

    override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleChangeRoomOwner(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleChangeRoomOwner(spyRoomMessenger)
        this.postProcesses.forEach { it.handleChangeRoomOwner(spyRoomMessenger) }
        return false
    }

    /**
     * Same dispatch order. The resolver call sits between the two loops, and that position is what
     * lets a pre-process act before the resolver handles this message and a post-process act after
     * it.
     */
    override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUpdateMaster(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUpdateMaster(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUpdateMaster(spyRoomMessenger) }
        return false
    }

    override fun handleUpdateRoomConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUpdateRoomConfig(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUpdateRoomConfig(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUpdateRoomConfig(spyRoomMessenger) }
        return false
    }

    override fun handleChangeRoomPassword(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleChangeRoomPassword(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleChangeRoomPassword(spyRoomMessenger)
        this.postProcesses.forEach { it.handleChangeRoomPassword(spyRoomMessenger) }
        return false
    }

    override fun handleStartConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleStartConfig(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleStartConfig(spyRoomMessenger)
        this.postProcesses.forEach { it.handleStartConfig(spyRoomMessenger) }
        return false
    }

    override fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUpdateConfig(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUpdateConfig(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUpdateConfig(spyRoomMessenger) }
        return false
    }

    override fun handleStopConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleStopConfig(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleStopConfig(spyRoomMessenger)
        this.postProcesses.forEach { it.handleStopConfig(spyRoomMessenger) }
        return false
    }

    override fun handleGetConfigWords(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleGetConfigWords(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleGetConfigWords(spyRoomMessenger)
        this.postProcesses.forEach { it.handleGetConfigWords(spyRoomMessenger) }
        return false
    }

    /**
     * Seat changes use the same fixed order. To react after the resolver handles a seat change,
     * register with registerPostProcess rather than registerPreProcess.
     */
    override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUpSeat(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUpSeat(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUpSeat(spyRoomMessenger) }
        return false
    }

    override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleDownSeat(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleDownSeat(spyRoomMessenger)
        this.postProcesses.forEach { it.handleDownSeat(spyRoomMessenger) }
        return false
    }

    override fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handlePrepare(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handlePrepare(spyRoomMessenger)
        this.postProcesses.forEach { it.handlePrepare(spyRoomMessenger) }
        return false
    }

    override fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUnPrepare(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUnPrepare(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUnPrepare(spyRoomMessenger) }
        return false
    }

    override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleGameStart(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleGameStart(spyRoomMessenger)
        this.postProcesses.forEach { it.handleGameStart(spyRoomMessenger) }
        return false
    }

    /**
     * Role assignment follows the same chain. Every registered processable receives the same
     * messenger instance, so a change one stage makes to it is visible to the stages after it.
     */
    override fun handleAssignRole(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleAssignRole(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleAssignRole(spyRoomMessenger)
        this.postProcesses.forEach { it.handleAssignRole(spyRoomMessenger) }
        return false
    }

    override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleStartSpeech(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleStartSpeech(spyRoomMessenger)
        this.postProcesses.forEach { it.handleStartSpeech(spyRoomMessenger) }
        return false
    }

    override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleEndSpeech(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleEndSpeech(spyRoomMessenger)
        this.postProcesses.forEach { it.handleEndSpeech(spyRoomMessenger) }
        return false
    }

    override fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleSpeak(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleSpeak(spyRoomMessenger)
        this.postProcesses.forEach { it.handleSpeak(spyRoomMessenger) }
        return false
    }

    override fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUnSpeak(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUnSpeak(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUnSpeak(spyRoomMessenger) }
        return false
    }

    override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleStartVote(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleStartVote(spyRoomMessenger)
        this.postProcesses.forEach { it.handleStartVote(spyRoomMessenger) }
        return false
    }

    override fun handleVoteInfoTemporary(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleVoteInfoTemporary(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleVoteInfoTemporary(spyRoomMessenger)
        this.postProcesses.forEach { it.handleVoteInfoTemporary(spyRoomMessenger) }
        return false
    }

    override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleVoteResult(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleVoteResult(spyRoomMessenger)
        this.postProcesses.forEach { it.handleVoteResult(spyRoomMessenger) }
        return false
    }

    override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleDeathInfo(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleDeathInfo(spyRoomMessenger)
        this.postProcesses.forEach { it.handleDeathInfo(spyRoomMessenger) }
        return false
    }

    override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleGameOver(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleGameOver(spyRoomMessenger)
        this.postProcesses.forEach { it.handleGameOver(spyRoomMessenger) }
        return false
    }

    override fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleChat(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleChat(spyRoomMessenger)
        this.postProcesses.forEach { it.handleChat(spyRoomMessenger) }
        return false
    }

    /**
     * This is the inbound socket path for add-friend messages. Outgoing requests go through
     * onEvent(RequestAddFriendEvent), and handled flags are set by onEvent(SpyRoomFriendHandled);
     * both of those work on the same datasource.
     */
    override fun handleAddFriend(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleAddFriend(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleAddFriend(spyRoomMessenger)
        this.postProcesses.forEach { it.handleAddFriend(spyRoomMessenger) }
        return false
    }

    override fun handleGuessWord(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleGuessWord(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleGuessWord(spyRoomMessenger)
        this.postProcesses.forEach { it.handleGuessWord(spyRoomMessenger) }
        return false
    }

    override fun handleGuessWordResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleGuessWordResult(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleGuessWordResult(spyRoomMessenger)
        this.postProcesses.forEach { it.handleGuessWordResult(spyRoomMessenger) }
        return false
    }

    override fun handleSystemMessage(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleSystemMessage(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleSystemMessage(spyRoomMessenger)
        this.postProcesses.forEach { it.handleSystemMessage(spyRoomMessenger) }
        return false
    }

    /**
     * Observer joins and leaves pass through the same processables as player joins and leaves. A
     * processable that cares about only one kind must tell them apart by which method is called.
     */
    override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleObserverJoin(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleObserverJoin(spyRoomMessenger)
        this.postProcesses.forEach { it.handleObserverJoin(spyRoomMessenger) }
        return false
    }

    override fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleObserverLeave(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleObserverLeave(spyRoomMessenger)
        this.postProcesses.forEach { it.handleObserverLeave(spyRoomMessenger) }
        return false
    }

    override fun handleWarnLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleWarnLeave(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleWarnLeave(spyRoomMessenger)
        this.postProcesses.forEach { it.handleWarnLeave(spyRoomMessenger) }
        return false
    }

    /**
     * This is the last override. Adding a new message type means adding an override here with the
     * same pre, resolver, post sequence. Without it, the resolver and the processables would not
     * receive that type from this class.
     */
    override fun handleUpdateUserInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
        this.preProcesses.forEach { it.handleUpdateUserInfo(spyRoomMessenger) }
        this.datasource.dataSourceResolver.handleUpdateUserInfo(spyRoomMessenger)
        this.postProcesses.forEach { it.handleUpdateUserInfo(spyRoomMessenger) }
        return false
    }


}
