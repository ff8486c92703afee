/*
 * Pairs an enter-room result with a room socket context in one immutable data class with value
 * equality.
 */
package cybemex.project.common.model.firefox

import com.mirezo.action.Keepable

import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.model.EnterRoomResult

data class FireFoxRankEnterInfo(
        val enterRoomResult: EnterRoomResult,
        val roomContext: IRoomSocketContext
) : Keepable
