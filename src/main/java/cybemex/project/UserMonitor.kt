/*
 * Answers which kind of room the current user is in. Most checks read socketType from the engine
 * held by MainApplication's socketEngineHelper and compare it with a fixed string, so a null
 * anywhere in that chain reads as not being in that room. Mini-game membership is kept in a local
 * flag instead, and isInRoom combines both sources. The mini-game entry checks are built from
 * these room tests.
 */
package cybemex.project

import android.text.TextUtils
import com.nornedex.GlobalUserState
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

object UserMonitor {

    /**
     * Set only by markInMiniGameRoom and cleared only by exitMiniGameRoom. Nothing here resets it
     * when the socket changes, so callers must pair those two calls.
     */
    private var inMiniGameRoom = false

    fun isInRoom(): Boolean {
        val socketType = MainApplication.getInstance()?.socketEngineHelper?.engine?.socketType
        // True when the flag is set or any non-blank socket type exists. A null or empty
        // socketType with the flag off gives false.
        return inMiniGameRoom or !socketType.isNullOrBlank()
    }

    fun isInCommonRoom(): Boolean {
        val socketType = MainApplication.getInstance()?.socketEngineHelper?.engine?.socketType
        return !socketType.isNullOrBlank()
    }

    fun isSelf(id: String?): Boolean {
        // TextUtils.equals treats two nulls as equal, so a null id matches when no user id is set.
        return TextUtils.equals(id, GlobalUserState.INSTANCE.userId)
    }

    fun isInRoomSupportFloat(): Boolean {
        return isInFMRoom() or isInVoiceRoom()
    }

    fun canEnterMiniGameRoom(): Boolean {
        // Allowed from a whisper room, from the mini-game lobby, or when in no room at all. For
        // example, an "fm" socket with neither of the other two gives false.
        return isInWhisperRoom() or isInMiniGameLobbyRoom() or !isInRoom()
    }

    fun isInMiniGameRoom(): Boolean {
        return inMiniGameRoom
    }

    fun markInMiniGameRoom() {
        inMiniGameRoom = true
    }

    fun exitMiniGameRoom() {
        inMiniGameRoom = false
    }

    fun isInMiniGameLobbyRoom(): Boolean {
        return VoiceRoomConfig.isLobby()
    }

    fun isInWereWolfRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "werewolf")
    }

    fun isInFMRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "fm")
    }

    fun isInVoiceRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "audio")
    }

    fun userIsInVoiceRoom(userId: String) {
        val userList = VoiceRoomDataSourceManager.getInstance().onLineUsers
        val userIdList = userList.map { it.id }
    }

    fun isInSpyRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "undercover")
    }

    fun isLobbySocketExist(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        val isLobby = TextUtils.equals(socketType, "pair")
        return if (isLobby) {
            // A missing engine or error flag counts as an error, so the result is true only for a
            // "pair" socket whose isSocketError is false.
            val error = MainApplication.getInstance().socketEngineHelper?.engine?.isSocketError ?: true
            !error
        } else
            false
    }

    fun isInWhisperRoom(): Boolean {
        return ContextHelper.isInWhisperRoom()
    }

    fun isInAnonymityRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "anonymous")
    }


    fun canGoToMinigame(): Boolean {
        // Unlike canEnterMiniGameRoom, being in a whisper room does not allow this.
        return !UserMonitor.isInRoom() || UserMonitor.isInMiniGameLobbyRoom()
    }

    fun isInFlightGameRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "hig_ludo")
    }

    fun isInFireFoxGameRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "hig_rocket")
    }

    fun isInFireFoxGameRankRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "hig_match_rocket")
    }

    fun isInBloodGameRoom(): Boolean {
        val socketType = MainApplication.getInstance().socketEngineHelper?.engine?.socketType
        return TextUtils.equals(socketType, "clocktower")
    }


}
