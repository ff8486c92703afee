package cybemex.redpacket

import cybemex.redpacket.model.RedPacketRoomConfig

interface IRedPacketContext {
    fun getRedPacketConfig(): RedPacketRoomConfig?

    fun getRedPacketId(): String?

    fun getRedPacketRoomType(): String?

    fun getRedPacketRoomId(): String?

    fun getRedPacketRoomPsw(): String?

    fun getRedPacketRoomEnterTime(): Long {
        // Defaults to the time of each call rather than a stored entry time.
        return System.currentTimeMillis()
    }
}
