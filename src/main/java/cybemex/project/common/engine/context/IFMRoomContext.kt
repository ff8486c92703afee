/*
 * Defines the context for the FM voice room. It builds on IVoiceRoomContext, IMusicPlayContext and
 * VoiceRoomSlide, and adds call-in requests and replies, seat invitations, guest and audience seat
 * layout, GME mic and speaker control, silencing and gift-animation state. Callers read room state
 * through LiveData getters and register IFMRoomObserver instances to receive events. Seat indices
 * exist in a UI form and a data form, and reflectPositionToUI and reflectPositionToData convert
 * between them, so a caller must know which form it holds.
 */
package cybemex.project.common.engine.context

import androidx.lifecycle.LiveData

import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.dialog.gift.IGiftMsgContext
import cybemex.project.fmroom.gme.FMRoomGmeSDKManager
import cybemex.project.voice.component.VoiceRoomSlide
import cybemex.project.voice.manager.datamanager.VoiceRoomBackGround
import cybemex.project.voice.model.RoomTempData

import org.json.JSONException

interface IFMRoomContext : IVoiceRoomContext, IMusicPlayContext, VoiceRoomSlide {


    /*
       操作 header
    */
    fun requestCallIn(success: SocketCallBack?, failed: SocketCallBack?)


    fun cancelCallIn(success: SocketCallBack?, failed: SocketCallBack?)


    fun inviteMemberUpSeat(userPosition: Int, wantPosition: Int)


    fun refuseInviteMemberUpSeat()


    fun acceptInviteMemberUpSeat(destPosition: Int)

    /**
     * IFMRoomObserver declares onTMGRoomIdChange for changes to this id.
     */
    fun getTMGRoomId(): String

    fun selfIsManager(): Boolean

    fun selfIsAdmin(): Boolean

    fun isAdmin(id: String): Boolean

    fun getMultiScreen(): LiveData<Int>

    fun getEnterUserStatistics(): LiveData<Long>

    fun getBarrage(): LiveData<Boolean>

    /**
     * These default bodies return the fixed values 1 and 3, which an implementing class may
     * override.
     */
    fun getOnePage(): Int {
        return 1
    }

    fun getThreePage(): Int {
        return 3
    }

    /**
     * By default this returns 24 and getMaxGuestChairIndex returns 6; both can be overridden, and
     * the shown code does not link them to getAudienceSeatMax or getGuestSeatMax.
     */
    fun getMaxAudienceChairIndex(): Int {
        return 24
    }

    fun getMaxGuestChairIndex(): Int {
        return 6
    }

    fun selfIsCalling(): Boolean

    fun selfIsCallInState(): Boolean

    //是否为连麦嘉宾状态
    fun selfIsGuest(): Boolean

    fun selfIsAudience(): Boolean

    fun selfIsAudienceSeat(): Boolean

    fun isGuest(index: Int): Boolean

    fun isAudience(index: Int): Boolean

    fun isAudienceSeat(index: Int): Boolean

    fun reflectPositionToUI(index: Int): Int

    fun reflectPositionToData(index: Int): Int


    fun openMicP()

    fun closeMicP();

    fun openSpeakerP()

    fun closeSpeakerP()

    fun linkGME()

    /**
     * 设置声音场景
     */
    fun setSoundType(type: Int)


    /**
     * 声音场景
     */
    fun getSoundType(): Int


    fun canSpeak(): Boolean

    /**
     * This redeclares IVoiceRoomContext.memberStateIsMuteFree, whose parameter is named position,
     * under the name pos, so a call with a named argument must use the name from the static type
     * it goes through.
     */
    override fun memberStateIsMuteFree(pos: Int): Boolean;


    fun getAllSeatNumber(): Int

    fun canManageBullet(): Boolean

    fun emotionFightOpen(): Boolean

    fun enableEmotionFight(enable: Boolean)

    /**
     * The Boolean is nullable, so callers must handle null as a third result, for example by
     * comparing with true.
     */
    fun canChangeUpSeatPermission(): Boolean?

    fun isFreeUpSeat(): Boolean

    fun isForceUpSeat(): Boolean

    fun isFreeUpGuestSeat(): Boolean

    fun isForceUpGuestSeat(): Boolean


    /**
     * This seat getter and the other nullable LiveData getters here may return null;
     * IRoomContext.observe accepts a nullable LiveData for such values.
     */
    fun getAudienceSeatDecor(): LiveData<String>?


    fun getAudienceSeatNumber(): LiveData<Int>?

    fun getAudienceSeatType(): String


    fun isCanChangeAudienceSeatNumber(): Boolean

    fun getGuestSeatOptions(): List<Int>?

    fun getAudienceSeatOptions(): List<Int>?

    fun getAudienceSeatMax(): Int;

    fun getAudienceStart(): Int;

    fun getGuestSeatMax(): Int;

    fun getGeustStart(): Int;

    fun getGuestSeatNumber(): LiveData<Int>?

    fun getGuestSeatType(): String

    fun getGuestSeatsMaxIndex(): Int

    /**
     * This takes the count and the layout type string together; the matching getters are
     * getGuestSeatNumber, which returns nullable LiveData, and getGuestSeatType.
     */
    fun changeGuestSeatNumber(guestSeatNumber: Int, guestSpaceType: String)

    fun changeAudienceSeatNumber(audienceSeatNumber: Int, audienceSeatType: String)

    fun getGuestSeatDecor(): LiveData<String>?

    fun getGuestDecor(): LiveData<String>?

    fun getGuestSeatsEnable(): LiveData<Boolean>?

    fun isDisconnect(): Boolean

    @Throws(JSONException::class)
    fun changeGuestSeat(enable: Boolean, guestSeatBgType: String)

    fun enableGuestSpace(enable: Boolean)

    fun showSilence(): Boolean

    fun setShowSilence(showSilence: Boolean)

    fun hasNewMsg(): Boolean

    fun setHasNewMsg(hasNewMsg: Boolean)

    fun getCallInState(): EnterRoomResult.CallInState?

    fun getGmeRoomType(): Int

    /*
    获取gme房间真正的gme房间id，非连麦房间id
     */
    fun enterTMGRoom(roomId: String, isCallIn: Boolean)


    /*
        获得背景动画状态
     */
    fun getGiftAnimState(): Int

    fun getGiftMsgContext(): IGiftMsgContext

    /*
        设置背景播放动画状态
     */
    fun setGiftAnimState(state: Int)

    fun setBarrage(barrage: Boolean)

    fun processCallIn()

    fun hungUpCallIn()


    fun getGMEManager(): FMRoomGmeSDKManager?

    fun getTempData(): RoomTempData


    //管理员禁麦
    fun sendSilence(isSilence: Boolean);

    fun setSilence(isSilence: Boolean);

    fun silencePre();

    fun cancelSilence();

    fun getRoomBgManager(): VoiceRoomBackGround

    //是否有礼物动画消息
    fun hasGiftMsg(): Boolean


    fun acceptCallIn(destPosition: Int, userId: String)

    fun refuseCallIn(destPosition: Int, userId: String)

    fun refeuseCallInAndBlock(destPosition: Int, userId: String)


    /**
     * This overloads the inherited addObserver(IVoiceRoomObserver). Because IFMRoomObserver
     * extends IVoiceRoomObserver, Kotlin picks this overload only when the argument's static type
     * is IFMRoomObserver.
     */
    fun addObserver(observer: IFMRoomObserver)

    fun removeObserver(observer: IFMRoomObserver)

    fun getCallInEnable(): Boolean

    fun enableCallIn(enable: Boolean)

    fun changePrivateMode(mode: Int)


    fun showLowVolumeTips(): Boolean
}
