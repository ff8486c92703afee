/*
 * Declares the red packet settings, all nullable, that a host supplies to red packet code.
 */
package cybemex.redpacket

import cybemex.redpacket.model.RedPacketRoomConfig

interface IRedPacketContext {
    val redPacketConfig: RedPacketRoomConfig?

    val redPacketId: String?

    val redPacketRoomType: String?

    val redPacketRoomId: String?

    val redPacketRoomPsw: String?

    val redPacketRoomEnterTime: Long get() {
        // Unless overridden, each read returns the current time in milliseconds rather than a
        // stored entry time.
        return System.currentTimeMillis()
    }
}
