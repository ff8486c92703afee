package cybemex.project.voice.msg

import java.util.Date

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionChat

interface RoomTempMsgObserver {
    fun onReceiveTempMsgForDialog(self: EnterRoomResult.EnterRoomUserItem, other: EnterRoomResult.EnterRoomUserItem, serverActionChat: ServerActionChat)

    fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String)

    fun onReceiveTempMsgForBox(unReadCount: Int)

    fun onReceiveApplySeatForBox(unReadCount: Int)

    fun onReceivePetCallApplyForBox(unReadCount: Int)

    fun onReceiveRoomPKApplyForBox(unReadCount: Int)

    fun onReceiveTempMsgForConversionList(fromUser: EnterRoomResult.EnterRoomUserItem, toUser: EnterRoomResult.EnterRoomUserItem, content: String, date: Date, unread: Boolean, lobby: Boolean)
}
