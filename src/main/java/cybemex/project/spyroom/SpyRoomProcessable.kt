/*
 * Defines the base for spy-room message processors: a default no-op handler for each room or game
 * event, plus a SafeHandler for scheduling work. Every handle method returns false and does
 * nothing until a subclass overrides it, so a subclass only writes the events it cares about.
 * SpyRoomSocketMessageHandler calls these handlers, and subclasses use postSafely or
 * postDelaySafely to defer work. Calling destroy unregisters the object from RxToolKit and
 * releases the handler, so it should be the last call on an instance.
 */
package cybemex.project.spyroom

import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable
import cybemex.project.common.utils.SafeHandler
import cybemex.project.spyroom.model.SpyRoomMessenger

/**
 * Implements Destroyable so owners can end its lifetime through destroy.
 */
abstract class SpyRoomProcessable : Destroyable, Keepable {

    /**
     * Created with the instance and never reassigned, so every post from this object goes through
     * the same handler, including posts made after destroy has released it.
     */
    private var safeHandler: SafeHandler = SafeHandler()

    /**
     * Same as postDelaySafely with a delay of 0, so the runnable is queued and not run inline on
     * the caller's stack.
     */
    protected fun postSafely(runnable: Runnable) {
        postDelaySafely(runnable, 0)
    }

    /**
     * The delay is passed through unchanged to the handler.
     */
    protected fun postDelaySafely(
            runnable: Runnable,
            delay: Long
    ) {
        try {
            // Inside apply, safeHandler is the implicit receiver, so this call names the handler's
            // own postDelaySafely rather than recursing into this method.
            safeHandler.apply {
                postDelaySafely(runnable, delay)
            }
        } catch (e: Exception) {
            // Only Exception is caught and logged with its message. The caller never sees the
            // failure and the runnable is dropped, while Errors still propagate.
            e.printStackTrace()
            PLog.e("SpyRoomProcessable", "error occur ,error is " + e.message)
        }
    }

    override fun destroy() {
        // Unregisters first so no further RxToolKit deliveries reach this object while its handler
        // is being released.
        RxToolKit.UnRegister(this)
        safeHandler.release()
    }

    /**
     * Like every handler below, the default returns false and ignores the messenger. The Boolean
     * is discarded by SpyRoomSocketMessageHandler, so returning true changes nothing there.
     */
    open fun handleGetConfigWords(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleUpdateRoomConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleSystemMessage(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleWarnLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    /**
     * Reached from the dispatcher through the literal type string "update_user_info" rather than a
     * SpyRoomConstants entry.
     */
    open fun handleUpdateUserInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false

    }

    open fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleChangeRoomPassword(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleAddFriend(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleAssignRole(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleStartConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    /**
     * The dispatcher routes both SPY_UPDATE_CONFIG and UPDATE_CONFIG here, so an override must
     * handle either message shape.
     */
    open fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleStopConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleGuessWord(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleGuessWordResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleVoteInfoTemporary(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleDisconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    open fun handleReconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
        return false
    }

    /**
     * No-op hook that subclasses may override.
     */
    open fun refresh(key: Long) {
    }
}
