/*
 * Gives the IVoiceRoomObserver callbacks empty bodies, so a subclass can override only the
 * voice-room events it handles. It holds no state. The one body that does anything is
 * onMemberDownSeat, which forwards to the interface's default implementation. The events cover PK
 * matches, messages, pets, reconnects, gifts, room decor, emotions, red packets, likes, seat
 * changes, joins, friend requests and master updates.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionMultiJoin
import cybemex.project.common.model.action.ServerActionRedpacketGrab
import cybemex.project.common.model.action.ServerActionSendPacket
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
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
 * The class is open and each override stays open, so a subclass may replace any of them.
 */
open class EmptyVoiceRoomObserver : IVoiceRoomObserver {
	/**
	 * The PK callbacks through onRoomPKAnswer do nothing, and their result parameters are
	 * nullable.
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
	 * System messages arrive through two callbacks with the same argument type, and both are
	 * empty.
	 */
	override fun onReceiveSystemMsg(serverAction: ServerActionSystemMsg) {
		
	}
	
	override fun onRoomSystemMsg(serverAction: ServerActionSystemMsg) {
		
	}
	
	override fun onFollowMsg(actionMsg: ServerActionMsg) {
		
	}
	
	override fun onPetThumb() {
		
	}
	
	/**
	 * The pet callbacks ignore a nullable PetInfoEntity. onGuestPet gets two non-null entities.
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
	 * Reconnect, connect and disconnect are separate no-op callbacks. Overriding one covers none
	 * of the others.
	 */
	override fun onRoomReconnectSuccess() {
		
	}
	
	override fun onRoomReconnectFailed() {
		
	}
	
	override fun onRoomReconnectStart() {
		
	}
	
	override fun onRoomConnect() {
		
	}
	
	override fun onRoomDisconnect() {
		
	}
	
	override fun onRoomMasterChange() {
		
	}
	
	override fun onHomeownerLeave() {
		
	}
	
	override fun onReceiveGift(gift: ServerActionChat.ServerActionChatGift) {
		
	}
	
	override fun onOpenRoomDecor(decorType: String) {
		
	}
	
	override fun onCloseRoomDecor() {
		
	}
	
	override fun onReceiveEmotion(serverAction: ServerActionShowEmoticon) {
	
	}
	
	override fun onReceiveGameEmotion(serverAction: ServerActionShowGameEmotion) {
	
	}
	
	override fun onReceiveGameActionResult(serverAction: ServerActionGameActionResult) {
	
	}
	
	override fun onBlackMemberRemove(memberId: String) {
	
	}
	
	override fun onRedpacketSettingUpdate(status: Int) {
	
	}
	
	/**
	 * The setting arrives as a raw int and is ignored.
	 */
	override fun onSendImgSettingUpdate(status: Int) {
	
	}
	
	override fun onReceiveRedPacket(serverAction: ServerActionSendPacket) {
	
	}
	
	override fun onReceiveRedPacketGrab(serverAction: ServerActionRedpacketGrab) {
	
	}
	
	override fun onReceiveLike(likeConfig: VoiceEvent.LikeConfig) {
	
	}
	
	override fun onRoomPrivateModeChange(serverAction: RightDetailNewBean?) {
	
	}
	
	override fun onRoomUpSeatRightUpdate(upSeat: Int, subUpSeat: Int) {
	
	}
	
	override fun onReceivePubNoticeChange() {
	
	}
	
	override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
	
	}
	
	override fun onReceiveMemberStateChange(position: Int, state: String) {
	
	}
	
	override fun onRestore() {
	
	}
	
	override fun onMemberDownSeat(fromPosition: Int, nowPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
		// Unlike the other callbacks, this one calls super, so it runs whatever default body
		// IVoiceRoomObserver gives onMemberDownSeat. A Kotlin interface member must have a body
		// for this call to compile.
		super.onMemberDownSeat(fromPosition, nowPosition, user)
	}
	
	/**
	 * onMemberUpSeat, by contrast, stays empty and does not defer to the interface.
	 */
	override fun onMemberUpSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
	
	}
	
	override fun onMemberMultiJoin(join: ServerActionMultiJoin) {
	
	}
	
	override fun onMemberJoin(join: ServerActionJoin) {
	
	}
	
	override fun onReceiveOperatorMsg(operatorMsg: OperatorMsgBean) {
	
	}
	
	override fun onReceiveAddFriend(serverAction: ServerActionAddFriend) {
	
	}
	
	override fun onUpdateMaster(action: ServerActionUpdateMaster) {
	
	}
	
}
