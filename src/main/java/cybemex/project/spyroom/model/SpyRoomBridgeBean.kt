/*
 * Carries the game type, password, engine token and enter-room result together as one
 * transportable object.
 */
package cybemex.project.spyroom.model

import com.garteria.transport.Transportable
import com.mirezo.action.Keepable

import cybemex.project.common.model.EnterRoomResult

class SpyRoomBridgeBean(
        var gameType: String,
        var password: String,
        var engineToken: String,
        var result: EnterRoomResult
) : Keepable, Transportable
