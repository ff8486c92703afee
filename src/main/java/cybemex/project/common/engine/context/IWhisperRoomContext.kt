/*
 * Operations a whisper room offers on top of the voice room and audio contexts: identity
 * disclosure, profile show requests and replies, game invites, seat side queries, and timer and
 * audio control. The LiveData getters let observers watch score delay, profile requests and
 * identity state as they change instead of polling.
 */
package cybemex.project.common.engine.context

import androidx.lifecycle.LiveData

import cybemex.project.common.model.EnterRoomResult

interface IWhisperRoomContext : IVoiceRoomContext, IAudioContext {

    fun updateOpenIdentity(state: Boolean)
    fun updateOpenIdentityBtnState(state: Boolean)

    fun sendInviteGame(gameType: String, gameName: String, gameIcon: String, uuid: String)
    fun getScoreDelayObservable(): LiveData<Int>
    fun getShowProfileRequestObservable(): LiveData<Int>
    fun getOpenIdentityObservable(): LiveData<Boolean>
    fun getOpenIdentityStateObservable(): LiveData<Boolean>
    fun getOtherUser(): EnterRoomResult.EnterRoomUserItem?
    fun selfIsLeft(): Boolean
    fun getLeftPosition(): Int
    fun getRightPosition(): Int
    fun getOpenIdentityBtnState(): Boolean
    fun isOpenIdentity(): Boolean
    fun requestSystemTopic()
    fun getShowProfileTime(): Int
    /**
     * Answers for any seat position, while selfIsLeft answers only for the current user.
     */
    fun positionIsLeft(position: Int): Boolean
    fun requestShowProfile()
    fun agreeShowProfile()
    fun refuseShowProfile()
    fun closeAudioSystem()
    fun reOpenAudioSystem()
    fun reportOpponentLeave()
    fun clearTimer()


}
