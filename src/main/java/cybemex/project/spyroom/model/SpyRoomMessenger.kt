/*
 * Holds one server message or response for the spy room. Each inflateData overload copies code,
 * msg_id, message, type and payload from its event and returns this for chaining. bindPostPlayer
 * attaches a player in the same chained style. The lateinit fields must be filled by an
 * inflateData call before they or toString() are read; otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package cybemex.project.spyroom.model

import com.garteria.transport.Transportable
import com.mirezo.action.Keepable

import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent

import org.json.JSONObject

class SpyRoomMessenger : Keepable, Transportable{
    var code: Int = 0
    var msg_id: Long = 0
    lateinit var message: String
    lateinit var type: String
    lateinit var payload: JSONObject

    //特殊字段
    var newPlayer: SpyRoomPlayer = SpyRoomPlayer()

    fun inflateData(event: ServerMessageEvent): SpyRoomMessenger {
        this.code = event.code
        this.msg_id = event.msg_id
        this.message = event.message
        this.type = event.type
        this.payload = event.payload
        return this
    }

    fun inflateData(event: ServerResponseEvent): SpyRoomMessenger {
        this.code = event.code
        this.msg_id = event.msg_id
        this.message = event.message
        this.type = event.type
        this.payload = event.payload
        return this
    }


    fun bindPostPlayer(player: SpyRoomPlayer): SpyRoomMessenger {
        this.newPlayer = player
        return this
    }


    override fun toString(): String {
        return "SpyRoomMessenger(code=$code, msg_id=$msg_id, message='$message', type='$type', payload=$payload)"
    }


}
