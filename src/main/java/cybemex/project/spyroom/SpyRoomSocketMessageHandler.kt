/*
 * Routes one incoming socket message to the matching handle method of SpyRoomProcessable by
 * comparing its type string against a fixed list. The comparison runs top to bottom and stops at
 * the first match, so each message reaches at most one handler, and unknown types are silently
 * ignored. Handlers run synchronously on the caller's thread, and their Boolean results are not
 * used. A subclass supplies the behaviour by overriding the handlers it needs.
 */
package cybemex.project.spyroom

import android.text.TextUtils
import com.mirezo.action.Keepable
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.model.SpyRoomMessenger

abstract class SpyRoomSocketMessageHandler : SpyRoomProcessable(), Keepable {

    /**
     * TextUtils.equals is true when both strings are null or equal, so a null type only matches a
     * constant that is itself null. Otherwise it falls through every branch and nothing runs.
     */
    fun handleSocketEvent(spyRoomMessenger: SpyRoomMessenger) {
        val type = spyRoomMessenger.type
        // Order matters only if two constants share a value, and then the earlier branch wins. For
        // example, if TYPE_JOIN and OBSERVER_JOIN were equal, handleObserverJoin would never be
        // reached.
        if (TextUtils.equals(SpyRoomConstants.TYPE_JOIN, type)) {
            handleJoin(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.LEAVE, type)) {
            handleLeave(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPEAK, type)) {
            handleSpeak(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.UNSPEAK, type)) {
            handleUnSpeak(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.KICK_OUT, type)) {
            handleKickOut(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.TYPE_CHAT, type)) {
            handleChat(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SYSTEM_MSG, type)) {
            handleSystemMessage(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.UP_SEAT, type)) {
            handleUpSeat(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.DOWN_SEAT, type)) {
            handleDownSeat(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.RESTORE_ROOM, type)) {
            handleRestore(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.HAND_OVER_MASTER, type)) {
            handleChangeRoomOwner(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.TYPE_UPDATE_MASTER, type)) {
            handleUpdateMaster(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.CHANGE_PASSWORD, type)) {
            handleChangeRoomPassword(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.TYPE_ADD_FRIEND, type)) {
            handleAddFriend(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_START_CONFIG, type)) {
            handleStartConfig(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_UPDATE_CONFIG, type)) {
            handleUpdateConfig(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_STOP_CONFIG, type)) {
            handleStopConfig(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_PREPARE, type)) {
            // Readiness arrives as two separate types, SPY_GAME_PREPARE and UNPREPARE, each with
            // its own handler.
            handlePrepare(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.UNPREPARE, type)) {
            handleUnPrepare(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_VOTE_RESULT, type)) {
            handleVoteResult(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_DEATH_INFO, type)) {
            handleDeathInfo(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_GUESS_WORD, type)) {
            handleGuessWord(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_GUESS_WORD_RESULT, type)) {
            // The guess itself and its outcome arrive as separate types, so their handlers can run
            // in either order depending on message arrival.
            handleGuessWordResult(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_ASSIGNED_ROLE, type)) {
            handleAssignRole(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_START, type)) {
            // Role assignment is matched before game start in this chain, but that reflects only
            // the order of the checks, not the order of arrival.
            handleGameStart(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_SPEECH, type)) {
            handleStartSpeech(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_END_SPEECH, type)) {
            handleEndSpeech(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_VOTE, type)) {
            handleStartVote(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_OVER, type)) {
            handleGameOver(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_DISCONNECT, type)) {
            // Disconnect and reconnect are plain message types here; this class keeps no
            // connection state between them.
            handleDisconnect(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.SPY_GAME_CONNECT, type)) {
            handleReconnect(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.UPDATE_CONFIG, type)) {
            handleUpdateConfig(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.OBSERVER_JOIN, type)) {
            handleObserverJoin(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.OBSERVER_LEAVE, type)) {
            handleObserverLeave(spyRoomMessenger)
        } else if (TextUtils.equals(SpyRoomConstants.UNACTIVE_WARNING, type)) {
            handleWarnLeave(spyRoomMessenger)
        } else if (TextUtils.equals("update_user_info", type)) {
            // handleGetConfigWords, handleUpdateRoomConfig and handleVoteInfoTemporary have no
            // branch in this chain and are never called by it.
            handleUpdateUserInfo(spyRoomMessenger)
        }
    }
}
