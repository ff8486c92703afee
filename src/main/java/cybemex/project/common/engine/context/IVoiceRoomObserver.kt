/*
 * Callback contract for a voice room: each method receives one kind of room event, such as seat
 * moves, emotes, likes, red packets, PK rounds, pet changes and room decor, and the implementer
 * reacts to it. It extends IRoomObserver, so implementers also handle whatever that base declares.
 * onMemberDownSeat is the only method here with a default body, which ignores the event, so every
 * other method must be implemented.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionRedpacketGrab
import cybemex.project.common.model.action.ServerActionSendPacket
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.room.entity.OperatorMsgBean
import cybemex.project.gdx.model.GuestPetCacheEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.PetSocketEntity
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult

interface IVoiceRoomObserver : IRoomObserver {

    /**
     * 成员上麦
     */
    fun onMemberUpSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?)

    /**
     * 成员下麦
     */
    fun onMemberDownSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
        //do nothing
    }


    /**
     * 收到表情
     */
    fun onReceiveEmotion(serverAction: ServerActionShowEmoticon)


    /*
     * 收到游戏表情
     */
    fun onReceiveGameEmotion(serverAction: ServerActionShowGameEmotion)


    /**
     * 收到点赞
     */
    fun onReceiveLike(likeConfig: VoiceEvent.LikeConfig)

    /**
     * 开启公告
     */
    fun onReceivePubNoticeChange()

    /**
     * 接收游戏结果
     */
    fun onReceiveGameActionResult(serverAction: ServerActionGameActionResult)

    /**
     * 收到房间成员麦上状态改变
     */
    fun onReceiveMemberStateChange(position: Int, state: String)

    /**
     * 收到房主离场
     */
    fun onHomeownerLeave()

    /**
     * 房间重连成功 , 说明成员发生了变化
     */
    fun onRestore()


    //室管变更
    fun onRoomMasterChange()

    //pk 变更
    fun onPkInfoUpdate()

    fun onReceiveRedPacket(serverAction: ServerActionSendPacket)

    fun onReceiveRedPacketGrab(serverAction: ServerActionRedpacketGrab)

    fun onReceiveOperatorMsg(operatorMsg: OperatorMsgBean)

    //下线
    fun onPkStop()

    fun onPKStart()

    fun onPkResult()

    //点赞
    fun onPetThumb()

    /**
     * petInfo is nullable, so implementers must handle an update that carries no pet data.
     */
    fun onPetUpdate(petInfo: PetInfoEntity?)

    fun onPetLeave(petInfo: PetInfoEntity?)

    fun onPetInfo(petInfo: PetInfoEntity?)

    /**
     * Both the cached guest pet record and the socket payload are non-null and arrive together.
     */
    fun onGuestPet(cahceEntity: GuestPetCacheEntity, guestPetEntity: PetSocketEntity)

    fun onSendImgSettingUpdate(image: Int)

    fun onRedpacketSettingUpdate(status: Int)

    /**
     * result may be null, and fromOtherRoom is passed as a separate flag alongside it.
     */
    fun onRoomPKRequest(result: PKRoomApplyResult?, fromOtherRoom: Boolean)

    fun onRoomPKAnswer(result: PKRoomApplyResult?)

    fun onRoomPKStart()

    fun onRoomPKSettingUpdate(pk: Int)

    /**
     * result is nullable, so a stop can arrive without room PK data.
     */
    fun onRoomPKStop(result: PKInfo.RoomPK?)

    fun onRoomPKUpdate()

    fun onOpenRoomDecor(decorType: String)

    fun onCloseRoomDecor()

    /**
     * Receives the whole ServerActionMsg rather than a parsed bean, unlike onReceiveOperatorMsg.
     */
    fun onFollowMsg(actionMsg: ServerActionMsg)

}
