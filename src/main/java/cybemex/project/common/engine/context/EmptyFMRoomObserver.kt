/*
 * Gives every IFMRoomObserver callback an empty body, so a subclass can override only the events
 * it handles. The class keeps no state and calls nothing, so an event reaching an instance that
 * doesn't override its callback is dropped. The callbacks cover PK matches, system and follow
 * messages, pets, reconnects, seat rights, call-ins, songs, room decor, member joins and seat
 * moves, red packets, likes, silences, master updates and room rights.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionCallIn
import cybemex.project.common.model.action.ServerActionCancelCallIn
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionInviteSeat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionLotteryNotification
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionMultiJoin
import cybemex.project.common.model.action.ServerActionRedpacketGrab
import cybemex.project.common.model.action.ServerActionRefuseCallIn
import cybemex.project.common.model.action.ServerActionRefuseInviteUpSeat
import cybemex.project.common.model.action.ServerActionRoomUserList
import cybemex.project.common.model.action.ServerActionSendPacket
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.model.action.ServerActionSilence
import cybemex.project.common.model.action.ServerActionStartSong
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.room.entity.OperatorMsgBean
import cybemex.project.gdx.model.GuestPetCacheEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.PetSocketEntity
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.model.RightDetailNewBean
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult

/**
 * The class is open, and its override members stay open, so a subclass may replace any of them.
 */
open class EmptyFMRoomObserver : IFMRoomObserver {
    /**
     * The PK callbacks from here through onRoomPKAnswer do nothing. Their result parameters are
     * declared nullable, so an override must handle null.
     */
    override fun onRoomPKStart() {
    
    }
    
    override fun onPKStart() {
    
    }
    
    override fun onPkStop() {
    
    }
    
    override fun onPkResult() {
    
    }
    
    override fun onPkInfoUpdate() {
    
    }
    
    override fun onRoomPKStop(result: PKInfo.RoomPK?) {
    
    }
    
    override fun onRoomPKUpdate() {
    
    }
    
    override fun onRoomPKSettingUpdate(pk: Int) {
    
    }
    
    override fun onRoomPKRequest(result: PKRoomApplyResult?, fromOtherRoom: Boolean) {
    
    }
    
    override fun onRoomPKAnswer(result: PKRoomApplyResult?) {
    
    }
    
    /**
     * onReceiveSystemMsg and onRoomSystemMsg both take a ServerActionSystemMsg and both do nothing
     * here. Overriding one leaves the other empty.
     */
    override fun onReceiveSystemMsg(serverAction: ServerActionSystemMsg) {
    
    }
    
    override fun onFollowMsg(actionMsg: ServerActionMsg) {
    
    }
    
    override fun onPetThumb() {
    
    }
    
    /**
     * The pet callbacks take a nullable PetInfoEntity. onGuestPet takes two non-null entities
     * instead.
     */
    override fun onPetInfo(petInfo: PetInfoEntity?) {
    
    }
    
    override fun onPetLeave(petInfo: PetInfoEntity?) {
    
    }
    
    override fun onPetUpdate(petInfo: PetInfoEntity?) {
    
    }
    
    override fun onGuestPet(cahceEntity: GuestPetCacheEntity, guestPetEntity: PetSocketEntity) {
    
    }
    
    /**
     * Reconnect start, success and failure are separate callbacks from connect and disconnect.
     * Overriding one of them covers none of the others.
     */
    override fun onRoomReconnectSuccess() {
    
    }
    
    override fun onRoomReconnectFailed() {
    
    }
    
    override fun onRoomReconnectStart() {
    
    }
    
    /**
     * upSeat and subUpSeat arrive as raw ints; nothing here reads them.
     */
    override fun onRoomUpSeatRightUpdate(upSeat: Int, subUpSeat: Int) {
    
    }
    
    override fun onTMGRoomIdChange(roomId: String) {
    
    }
    
    override fun onRoomConnect() {
    
    }
    
    override fun onRoomDisconnect() {
    
    }
    
    override fun onRoomMasterChange() {
    
    }
    
    override fun onRoomSystemMsg(serverAction: ServerActionSystemMsg) {
    }
    
    override fun onRoomPrivateModeChange(serverAction: RightDetailNewBean?) {
    
    }
    
    override fun onHomeownerLeave() {
    
    }
    
    override fun onReceiveInviteSeat(serverAction: ServerActionInviteSeat) {
    
    }
    
    override fun onReceiveGift(gift: ServerActionChat.ServerActionChatGift) {
    
    }
    
    override fun onRestoreRoom() {
    
    }
    
    override fun onLotteryMsgAdd(serverAction: ServerActionLotteryNotification?) {
    
    }
    
    override fun onImageFightChange(status: Boolean) {
    
    }
    
    override fun onBulletConfigChange(status: Boolean) {
    
    }
    
    /**
     * The call-in callbacks from here through onRefuseCallIn ignore their arguments. callInState,
     * cancelCallIn and the refuse action are declared nullable.
     */
    override fun onCallInStateChange(callInState: EnterRoomResult.CallInState?) {
    
    }
    
    override fun onRefuseInviteUpSeat(serverAction: ServerActionRefuseInviteUpSeat) {
    
    }
    
    override fun onRestore() {
    
    }
    
    override fun onReceiveEmotion(serverAction: ServerActionShowEmoticon) {
    }
    
    override fun onReceiveGameEmotion(serverAction: ServerActionShowGameEmotion) {
    }
    
    override fun onReceiveGameActionResult(serverAction: ServerActionGameActionResult) {
    }
    
    override fun onCallInCancel(cancelCallIn: ServerActionCancelCallIn?) {
    }
    
    override fun onReceiveCallIn(serverAction: ServerActionCallIn) {
    }
    
    override fun onCallInEnableUpdate(flag: Boolean) {
    }
    
    override fun onRefuseCallIn(serverAction: ServerActionRefuseCallIn?) {
    }
    
    /**
     * Song start, stop and restore do nothing by default.
     */
    override fun onStartSong(song: ServerActionStartSong) {
    
    }
    
    override fun onStopSong() {
    
    }
    
    override fun onSongInfoRestore() {
    
    }
    
    
    override fun onCloseRoomDecor() {
    
    }
    
    override fun onOpenRoomDecor(decorType: String) {
    
    }
    
    /**
     * The seat-move callbacks get both positions and a nullable user.
     */
    override fun onMemberDownSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
    
    }
    
    override fun onMemberMultiJoin(join: ServerActionMultiJoin) {
    
    }
    
    override fun onMemberJoin(join: ServerActionJoin) {
    
    }
    
    /**
     * status and image are raw ints from settings updates, and they are ignored here.
     */
    override fun onRedpacketSettingUpdate(status: Int) {
    
    }
    
    override fun onSendImgSettingUpdate(image: Int) {
    
    }
    
    override fun onReceiveRedPacket(serverAction: ServerActionSendPacket) {
    
    }
    
    override fun onReceiveRedPacketGrab(serverAction: ServerActionRedpacketGrab) {
    
    }
    
    override fun onReceiveLike(likeConfig: VoiceEvent.LikeConfig) {
    
    }
    
    override fun onBlackMemberRemove(memberId: String) {
    
    }
    
    override fun onSilence(action: ServerActionSilence) {
    
    }
    
    override fun onUpdateMaster(action: ServerActionUpdateMaster) {
    
    }
    
    override fun onReceiveAddFriend(serverAction: ServerActionAddFriend) {
    
    }
    
    override fun onReceivePubNoticeChange() {
    
    }
    
    override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
    
    }
    
    override fun onReceiveMemberStateChange(position: Int, state: String) {
    
    }
    
    override fun onMemberUpSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
    
    }
    
    override fun onReceiveOperatorMsg(operatorMsg: OperatorMsgBean) {
    
    }
    
    /**
     * The argument is nullable and, like every argument in this class, ignored.
     */
    override fun onRoomUserList(serverAction: ServerActionRoomUserList?) {
    
    }
}
