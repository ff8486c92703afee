/*
 * Identifies one side of a room PK: the room master and a nullable room id.
 */
package cybemex.project.voice.pk.bean

import com.mirezo.action.Keepable

data class RoomPkBean(
        var room_master: RoomMaster,
        var room_id: String?
) : Keepable
