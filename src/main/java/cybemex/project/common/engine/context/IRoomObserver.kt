/*
 * Defines the callbacks shared by all rooms: member joins, system messages, master and rights
 * updates, gifts, friend requests, private-mode changes, blacklist removal, and the socket
 * connection lifecycle from disconnect through reconnect. Implementations register through
 * IRoomContext.addObserver.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionMultiJoin
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.voice.model.RightDetailNewBean

/**
 * 房间通用模块
 *
 */
interface IRoomObserver {

    fun onMemberJoin(action: ServerActionJoin);

    fun onMemberMultiJoin(action: ServerActionMultiJoin)

    /**
     * Both this method and onReceiveSystemMsg take a ServerActionSystemMsg, and every
     * implementation must provide both.
     */
    fun onRoomSystemMsg(action: ServerActionSystemMsg);

    fun onUpdateMaster(action: ServerActionUpdateMaster);

    /**
     * This callback receives two Int values, while IRoomContext.getRoomUpSeatRight exposes only
     * one.
     */
    fun onRoomUpSeatRightUpdate(upSeat: Int, subUpSeat: Int);

    fun onReceiveGift(giftData: ServerActionChat.ServerActionChatGift)

    fun onRoomRightUpdate(right: EnterRoomResult.RoomRight?)

    fun onReceiveAddFriend(action: ServerActionAddFriend)

    fun onReceiveSystemMsg(action: ServerActionSystemMsg)

    fun onRoomPrivateModeChange(action: RightDetailNewBean?)

    //socket 拉黑成功后 删除adapter中数据
    fun onBlackMemberRemove(id: String)

    fun onRoomReconnectStart()

    fun onRoomReconnectFailed()

    fun onRoomDisconnect()

    fun onRoomConnect()

    fun onRoomReconnectSuccess()
}
