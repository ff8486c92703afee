/*
 * Extends SongEntity with two text fields; not declared as a Room entity.
 */
package cybemex.project.common.room.entity

import com.mirezo.action.Keepable

class SongEntityNew : SongEntity(), Keepable {
    var _id:String = ""
    var update_time:String = ""
}
