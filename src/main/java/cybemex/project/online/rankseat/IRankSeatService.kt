/*
 * Supplies what a rank seat implementation needs from the hosting room: its socket context, id and
 * password, member list and lookup by id, and the current user's permission and seat state.
 */
package cybemex.project.online.rankseat

import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.model.EnterRoomResult

interface IRankSeatService {
    fun getSocketContext(): IRoomSocketContext

    fun getRoomId(): String

    fun getRoomPassword(): String

    fun getUsers(): MutableList<EnterRoomResult.EnterRoomUserItem>

    fun hasPermission(): Boolean

    fun getUser(id: String): EnterRoomResult.EnterRoomUserItem?

    fun interceptUpSeat(): Boolean

    fun selfIsUpSeat(): Boolean
}
