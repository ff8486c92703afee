/*
 * Extends IRoomContext and IShareRoom with voice-room features: mic and speaker switches, GME
 * audio room entry and exit with callbacks, per-seat speak states, seat moves, PK info,
 * applications and countdowns, pet data and caches, room likes, and red-packet and image-message
 * settings. IVoiceRoomObserver instances register through this interface's own addObserver
 * overload.
 */
package cybemex.project.common.engine.context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.LinkedList

import cybemex.project.common.engine.gme.GMEEnterCallback
import cybemex.project.common.engine.gme.GmeExitCallback
import cybemex.project.common.engine.gme.GmeVolumeChangeCallback
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.action.ServerActionLikeRoom
import cybemex.project.common.utils.CountDownTaskManager
import cybemex.project.gdx.model.GuestPetCacheEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.voice.pk.IPkCallContext
import cybemex.project.voice.pk.IShareRoom
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.bean.PKLiveURL
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult

import org.json.JSONException

//语聊房常规能力
interface IVoiceRoomContext : IRoomContext, IShareRoom {

    fun isMicOpen(): Boolean

    fun openMic()

    fun closeMic()

    fun isSpeakerOpen(): Boolean

    fun openSpeaker()

    fun closeSpeaker()


    fun addVolumeChangeCallback(callback: GmeVolumeChangeCallback?)

    fun removeVolumeChangeCallback(callback: GmeVolumeChangeCallback?)


    /**
     * The callback is nullable; exitAudioRoom takes a nullable exit callback in the same way.
     */
    fun enterAudioRoom(callback: GMEEnterCallback?)

    fun exitAudioRoom(callback: GmeExitCallback?)

    fun freeSpeakMember(position: Int)

    fun muteSpeakMember(position: Int)

    fun freeSpeakSelf()

    fun muteSpeakSelf()

    /**
     * This method, memberStateIsMuteFree and memberStateIsLimit test the seat at the given
     * position, and changeMemberState writes that seat's state as a String.
     */
    fun memberStateIsFree(position: Int): Boolean

    fun memberStateIsMuteFree(position: Int): Boolean

    fun memberStateIsLimit(position: Int): Boolean


    fun isUpSeatPosition(position: Int): Boolean

    fun isDownSeatPosition(position: Int): Boolean


    fun downSeatMember(position: Int)


    @Throws(JSONException::class)
    fun changeMemberState(position: Int, state: String)

    fun selfIsUpSeat(): Boolean

    /**
     * getPKInfo and getPkInfo both return PKInfo? but differ in case, so implementers must supply
     * each one separately.
     */
    fun getPKInfo(): PKInfo?

    fun getRoomPopular(): MutableLiveData<Long>?

    fun canConctMic(): Boolean

    fun isRoomPkIng(): Boolean

    fun removeMainPet()

    fun getPetInfo(): PetInfoEntity?

    fun getPetGiftCache(): LinkedList<GuestPetCacheEntity>?

    fun getPetLikeRoomCache(): LinkedList<ServerActionLikeRoom>?

    fun onPetThumb(uid: String, petName: String, likeAmount: Long)

    fun removeObserver(observer: IVoiceRoomObserver)

    fun addObserver(observer: IVoiceRoomObserver)

    /**
     * Both PK countdown getters return a nullable CountDownTask, so callers must check for null.
     */
    fun getUserPKCounter(): CountDownTaskManager.CountDownTask?

    fun getRoomPKCounter(): CountDownTaskManager.CountDownTask?

    fun getRoomLike(): Long

    fun setRoomLike(roomLike: Long)

    fun likeRoom()

    /**
     * 获取在线人数
     */
    fun getRoomActiveCount(): LiveData<Int>

    /**
     * 获取房间麦位最大坐标
     */
    fun getMaxPosition(): Int

    fun getRoomRedpacketSetting(): Int

    fun getSendImgSetting(): Int

    fun redpacketEnabled(): Boolean

    fun isSilence(): Boolean

    fun sendImageChatMsg(key: String?, url: String?, expireTime: Long)

    fun sendImageChatMsg(key: String?, url: String?, expireTime: Long, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?)

    /**
     * The PK live URL, PK info and PK application getters are all nullable.
     */
    fun getPKLiveUrl(): PKLiveURL?

    fun getPkInfo(): PKInfo?

    fun getRoomPKApplying(): PKRoomApplyResult?

    fun cancelRoomPKApply()

    fun getPkCallContext(): IPkCallContext?

    fun destroyPKCall()

    fun endRoomPKApplyCountDown()

    fun forceToAudienceSeat(forbiddenPosition : Int , wantPosition :Int)
}
