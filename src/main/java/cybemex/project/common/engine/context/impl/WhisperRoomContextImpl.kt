/*
 * Runs a two-seat voice room on top of VoiceRoomContextImpl, with seat 0 as left and seat 1 as
 * right. Server actions registered in init feed identity-reveal state, countdowns and chat
 * messages into LiveData and mRoomMsgList. The same state is also written by
 * handleServerRestoreRoomAction, by the client-facing update and request methods, and by
 * reportOpponentLeave. Audio entry, the speaker, the recorder and shutdown are all delegated to
 * OrbitEngineManager.INSTANCE.
 */
package cybemex.project.common.engine.context.impl

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.Environment
import com.garteria.ToastToolKit

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.engine.OrbitEngineManager
import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ClientActionRequestShowProfile
import cybemex.project.common.model.action.ClientActionShowProfileResult
import cybemex.project.common.model.action.ServerActionCanShowProfile
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionGMEChange
import cybemex.project.common.model.action.ServerActionOliveChange
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowProfileResult
import cybemex.project.common.model.action.ServerActionStartTimer
import cybemex.project.common.model.action.ServerActionSystemTopic
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.lobby.model.LobbyInviteGameBean

import org.json.JSONException
import org.json.JSONObject

/**
 * Every method here reads or changes the two fixed seat indices, four LiveData holders or the
 * shared engine singleton, so behaviour depends on which seat getSelfPosition() returns.
 */
class WhisperRoomContextImpl(roomSocketContextHost: IRoomSocketContext?, enterRoomResult: EnterRoomResult) : VoiceRoomContextImpl(roomSocketContextHost, enterRoomResult), IWhisperRoomContext {
    /**
     * True while identities are revealed. It is set by the show_profile action, the enter and
     * restore results, and updateOpenIdentity, and reportOpponentLeave clears it.
     */
    private val mIsOpenIdentityState = MutableLiveData<Boolean>()
    /**
     * Whether the reveal button is available. can_show_profile and restore set it, and it is
     * forced to false once show_profile reports true.
     */
    private val mIsOpenIdentityBtnState = MutableLiveData<Boolean>()
    /**
     * Countdown in whole seconds taken from the request duration in ms; integer division
     * truncates, so 15000 gives 15 and 1500 gives 1.
     */
    private val mShowProfileRequestState = MutableLiveData<Int>()
    /**
     * Score countdown in seconds from start_timer; clearTimer sets it to -1.
     */
    private val mScoreDelayObservable = MutableLiveData<Int>()

    /**
     * Time in ms of the last request that was actually sent; starting at 0 means the first request
     * always passes the 60 s check.
     */
    private var mRecordLastRequestShowProfileTime: Long = 0L

    /**
     * show_profile_delay from start_timer, in seconds; it is a plain field, so callers must poll
     * it through getShowProfileTime.
     */
    private var mShowProfileTime: Int = 0

    /**
     * Seat indices of the two participants; any other position counts as not seated in
     * isUpSeatPosition and getOtherUser.
     */
    private var LEFT_POSITION = 0
    private val RIGHT_POSITION = 1

    /**
     * Both flags start as false, so observers see a concrete value; the enter result at the end of
     * init can then override the identity flag.
     */
    init {
        mIsOpenIdentityState.value = false
        mIsOpenIdentityBtnState.value = false

        registerAction("can_show_profile", {
            val canShowProfile = GsonTurnToolKit.turn(it.payload.toString(), ServerActionCanShowProfile::class.java)
            mIsOpenIdentityBtnState.value = canShowProfile.can_show
        })

        registerAction("request_show_profile", {
            val serverActionRequestShowProfile = GsonTurnToolKit.turn(it.payload.toString(), ClientActionRequestShowProfile::class.java)
            mShowProfileRequestState.value = serverActionRequestShowProfile.duration / 1000
        })

        registerAction("show_profile", {
            val showProfileResult = GsonTurnToolKit.turn(it.payload.toString(), ServerActionShowProfileResult::class.java)
            mIsOpenIdentityState.value = showProfileResult.show
            // Once identities are shown the button is turned off; a show of false leaves the
            // button state untouched.
            if (showProfileResult.show) {
                mIsOpenIdentityBtnState.value = false
            }
        })

        registerAction("start_timer", {
            val serverActionStartTimer = GsonTurnToolKit.turn(it.payload.toString(), ServerActionStartTimer::class.java)
            // Both delays are divided on Long before conversion, for example 30000 gives 30 and
            // 45500 gives 45.
            mScoreDelayObservable.value = (serverActionStartTimer.score_delay / 1000L).toInt()
            mShowProfileTime = (serverActionStartTimer.show_profile_delay / 1000L).toInt()
        })

        registerAction("system_topic", {
            val serverActionSystemTopic = GsonTurnToolKit.turn(it.payload.toString(), ServerActionSystemTopic::class.java)
            // A topic for a position with no room member is dropped without adding a message.
            val roomMember = getRoomMember(serverActionSystemTopic.position) ?: return@registerAction

            val serverMessageChat = ServerActionRoomChat()
            serverMessageChat.msgUser = roomMember
            serverMessageChat.position = serverActionSystemTopic.position
            serverMessageChat.message = serverActionSystemTopic.topic
            serverMessageChat.systemTopicClient = serverActionSystemTopic
            serverMessageChat.display = true
            serverMessageChat.type = "system_topic"
            this.mRoomMsgList.addMsg(serverMessageChat, true)
        })

        registerAction("invite_game", {
            var gameBean: LobbyInviteGameBean? = null
            gameBean = GsonTurnToolKit.turn(it.payload.toString(), LobbyInviteGameBean::class.java)
            val roomMember = this.getRoomMember(gameBean.position) ?: return@registerAction

            val serverMessageChat = ServerActionRoomChat()
            serverMessageChat.msgUser = roomMember
            serverMessageChat.position = gameBean.position
            // The game type in message, together with the sender id, is the key that
            // handleServerMiniGameMessage matches on.
            serverMessageChat.message = gameBean.game.type
            //通道使用游戏uuid
            serverMessageChat.channel = gameBean.game.uuid
            val image = ServerActionChat.ServerActionChatImage()
            image.expire_time = 10
            image.url = gameBean.game.icon
            image.image_id = gameBean.game.name
            serverMessageChat.image = image
            serverMessageChat.type = "mini_game_msg"
            //同一用户的同类小游戏消息已存在时，替换旧消息
            if (this.handleServerMiniGameMessage(serverMessageChat)) {
                return@registerAction
            }
            this.mRoomMsgList.addMsg(serverMessageChat, true)
        })

        // Runs after the actions are registered; a missing privacy_double leaves the identity flag
        // false.
        mIsOpenIdentityState.value = enterRoomResult.privacy_double?.show_profile ?: false
    }

    override fun isOpenIdentity(): Boolean {
        return mIsOpenIdentityState.value ?: false
    }

    override fun updateOpenIdentity(state: Boolean) {
        mIsOpenIdentityState.value = state
    }

    override fun getOpenIdentityObservable(): LiveData<Boolean> {
        return mIsOpenIdentityState
    }

    override fun getOpenIdentityBtnState(): Boolean {
        return mIsOpenIdentityBtnState.value ?: false
    }

    override fun updateOpenIdentityBtnState(state: Boolean) {
        mIsOpenIdentityBtnState.value = state
    }

    override fun getOpenIdentityStateObservable(): LiveData<Boolean> {
        return mIsOpenIdentityBtnState
    }

    override fun selfIsLeft(): Boolean {
        return positionIsLeft(getSelfPosition())
    }

    override fun positionIsLeft(position: Int): Boolean {
        return position == LEFT_POSITION
    }

    /**
     * Only seats 0 and 1 are up-seat; for example position 2 or -1 returns false.
     */
    override fun isUpSeatPosition(position: Int): Boolean {
        return position == this.LEFT_POSITION || position == RIGHT_POSITION
    }

    override fun selfIsUpSeat(): Boolean {
        return isUpSeatPosition(getSelfPosition())
    }

    /**
     * Returns true only when the image chat came from this client's own position.
     */
    override fun handleServerChatImageAction(chat: ServerActionRoomChat): Boolean {
        return this.isSelfPosition(chat.position)
    }

    override fun handleServerShowEmotionAction(showEmoticon: ServerActionShowEmoticon) {
        for (observer in this.mVoiceObservers) {
            observer.onReceiveEmotion(showEmoticon)
        }
    }

    /**
     * The GME and olive changes are handled the same way: the stored audio server is updated
     * first, then the engine is switched with the flag set to false.
     */
    override fun handleServerGmeChangeAction(serverAction: ServerActionGMEChange) {
        this.updateAudioServer(serverAction)
        OrbitEngineManager.INSTANCE.switchAudioEngine(serverAction, false)
    }

    override fun handleServerOliveChangeAction(serverAction: ServerActionOliveChange) {
        this.updateAudioServer(serverAction)
        OrbitEngineManager.INSTANCE.switchAudioEngine(serverAction, false)
    }

    /**
     * The base restore runs first, then the audio config and both identity flags are reapplied
     * from the restored state; each flag defaults to false when privacy_double is absent.
     */
    override fun handleServerRestoreRoomAction(restoreRoom: ServerActionRestoreRoom) {
        super.handleServerRestoreRoomAction(restoreRoom)
        this.updateAudioServer(restoreRoom.room_info?.config?.olive)
        OrbitEngineManager.INSTANCE.switchAudioEngine(restoreRoom.room_info.config.olive, false)
        mIsOpenIdentityState.value = restoreRoom.privacy_double?.show_profile ?: false
        mIsOpenIdentityBtnState.value = restoreRoom.privacy_double?.can_show_profile ?: false
    }

    /**
     * The same template is filled with the words for me and other in the order set by the sender,
     * so the sender's role always comes first; the returned value is the opposite of chat.display.
     */
    override fun handleServerGiftAction(chat: ServerActionRoomChat): Boolean {
        if (this.isSelfPosition(chat.position)) {
            chat.message = MessageUtils.getString(R.string.string_whisper_send_gift_msg, MessageUtils.getString(R.string.string_whisper_me), MessageUtils.getString(R.string.string_whisper_other), EffectsManager.GetSupportTypeName(chat.gift?.type, chat.gift?.name))
        } else {
            chat.message = MessageUtils.getString(R.string.string_whisper_send_gift_msg, MessageUtils.getString(R.string.string_whisper_other), MessageUtils.getString(R.string.string_whisper_me), EffectsManager.GetSupportTypeName(chat.gift.type, chat.gift?.name))
        }

        // Each observer gets its own posted task, so gift callbacks run later on the context's
        // post queue, not inside this call.
        for (observe in this.mVoiceObservers) {
            this.post {
                observe.onReceiveGift(chat.gift)
            }
        }

        return !chat.display
    }

    /**
     * Scans the whole list and keeps the last match, where both messages are mini-game messages
     * with equal game type and equal sender id; a match is replaced by the new chat at the end of
     * the list and a refresh is forced.
     */
    private fun handleServerMiniGameMessage(chat: ServerActionRoomChat): Boolean {
        var hasChat: ServerActionRoomChat? = null
        this.mRoomMsgList.forEach {
            if (it.isMiniGameMsg() && chat.isMiniGameMsg() && TextUtils.equals(it.message, chat.message) && TextUtils.equals(it.msgUser?.id, chat.msgUser?.id)) {
                hasChat = it
            }
        }
        // For example, if one user sends two invites of the same type, only the newer one remains,
        // and the caller skips its own addMsg because this returns true.
        if (hasChat != null) {
            this.mRoomMsgList.removeMsg(hasChat!!)
            this.mRoomMsgList.addMsg(chat, true)
            this.mRoomMsgList.forceRefresh()
            return true
        }
        return false
    }

    /**
     * Seat 0 gets the member at seat 1 and seat 1 gets the member at seat 0; any other self
     * position returns null.
     */
    override fun getOtherUser(): EnterRoomResult.EnterRoomUserItem? {
        if (this.getSelfPosition() == LEFT_POSITION) {
            return this.getRoomMember(RIGHT_POSITION)
        } else if (this.getSelfPosition() == RIGHT_POSITION) {
            return this.getRoomMember(LEFT_POSITION)
        } else {
            return null
        }
    }

    /**
     * The base class handles the failure first, then every voice observer is told the reconnect
     * failed.
     */
    override fun onSocketReConnectFailed(code: Int, reason: String?) {
        super.onSocketReConnectFailed(code, reason)
        for (observe in this.mVoiceObservers) {
            observe.onRoomReconnectFailed()
        }
    }

    /**
     * agreeShowProfile sends the same show_profile_result action, with show set to true.
     */
    override fun refuseShowProfile() {
        val clientActionShowProfileResult = ClientActionShowProfileResult()
        clientActionShowProfileResult.show = false
        this.request("show_profile_result", JSONObject(GsonHelper.getGson().toJson(clientActionShowProfileResult)), null, null)
    }

    /**
     * Allows one request per 60 s. For example, with the last request at 0 and now at 45500, 45
     * minus 60 is below 0, so a toast shows the 15 seconds left. A rejected call does not move the
     * timestamp.
     */
    override fun requestShowProfile() {
        val nowTime = System.currentTimeMillis()
        if ((nowTime - mRecordLastRequestShowProfileTime) / 1000 - 60 < 0) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_whisper_request_open_identity_too_fast, (60 - (nowTime - mRecordLastRequestShowProfileTime) / 1000).toString()))
            return
        }
        mRecordLastRequestShowProfileTime = nowTime
        this.request("request_show_profile", null, null, null)
    }

    override fun agreeShowProfile() {
        val clientActionShowProfileResult = ClientActionShowProfileResult()
        clientActionShowProfileResult.show = true
        this.request("show_profile_result", JSONObject(GsonHelper.getGson().toJson(clientActionShowProfileResult)), null, null)
    }

    override fun getShowProfileRequestObservable(): LiveData<Int> {
        return mShowProfileRequestState
    }

    override fun getLeftPosition(): Int {
        return this.LEFT_POSITION
    }

    override fun getRightPosition(): Int {
        return this.RIGHT_POSITION
    }

    /**
     * Does nothing until an audio room server is known; the enter call always passes true.
     */
    override fun enterAudioRoom() {
        val audioServer = this.getAudioRoomServer()
        if (audioServer != null) {
            OrbitEngineManager.INSTANCE.enterRoom(Environment.GetAppContext(), this.getRoomId(), audioServer, true)
        }
    }

    override fun getScoreDelayObservable(): LiveData<Int> {
        return mScoreDelayObservable
    }

    /**
     * -1 marks the score timer as cleared for observers of getScoreDelayObservable.
     */
    override fun clearTimer() {
        mScoreDelayObservable.value = -1
    }

    override fun openRecorder() {
        OrbitEngineManager.INSTANCE.openRecord()
    }

    override fun openSpeaker() {
        OrbitEngineManager.INSTANCE.openSpeaker()
    }

    override fun closeRecorder() {
        OrbitEngineManager.INSTANCE.closeRecord()
    }

    override fun closeSpeaker() {
        OrbitEngineManager.INSTANCE.closeSpeaker()
    }

    /**
     * closeAudioSystem makes the same shutDown call with an empty completion callback.
     */
    override fun exitAudioRoom() {
        OrbitEngineManager.INSTANCE.shutDown {
        }
    }

    override fun requestSystemTopic() {
        this.request("request_system_topic", null, null, null)
    }

    /**
     * Resets the button state, then the identity flag, then the timer, so observers see all three
     * cleared when the opponent leaves.
     */
    override fun reportOpponentLeave() {
        this.updateOpenIdentityBtnState(false)
        this.updateOpenIdentity(false)
        this.clearTimer()
    }

    override fun getShowProfileTime(): Int {
        return mShowProfileTime
    }

    /**
     * Sends a body of the form {"game":{"type","name","icon","uuid"}}; the server's invite_game
     * echo then reaches the handler registered in init.
     */
    override fun sendInviteGame(gameType: String, gameName: String, gameIcon: String, uuid: String) {
        var body: JSONObject? = null
        body = JSONObject()
        try {
            val inviteGame = JSONObject()
            inviteGame.put("type", gameType)
            inviteGame.put("name", gameName)
            inviteGame.put("icon", gameIcon)
            inviteGame.put("uuid", uuid)
            body.put("game", inviteGame)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        this.request("invite_game", body, null, null)
    }

    override fun closeAudioSystem() {
        OrbitEngineManager.INSTANCE.shutDown { }
    }

    /**
     * Reopening is just a fresh enterAudioRoom, so it also does nothing while no audio server is
     * known.
     */
    override fun reOpenAudioSystem() {
        this.enterAudioRoom()
    }
}
