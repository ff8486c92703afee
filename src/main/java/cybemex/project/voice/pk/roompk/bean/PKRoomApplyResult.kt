package cybemex.project.voice.pk.roompk.bean

import com.mirezo.action.Keepable
import java.io.Serializable

/**
 * A room-vs-room PK invite: the other room's id, and on an answer whether it was accepted.
 */
class PKRoomApplyResult : Keepable, Serializable {
    var room_id: String = ""
    var accept: Boolean = false
}
