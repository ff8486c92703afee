/*
 * Room row tracking one playlist's update time for a user.
 */
package cybemex.project.common.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class SongSheetStateEntity(
        user_id: String,
        plist_id: Int,
        update_time: String) {

    /**
     * Left null so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Int? = null
    var user_id: String = ""
    var plist_id: Int = 0
    var update_time: String = ""

    init {
        this.user_id = user_id
        this.plist_id = plist_id
        this.update_time = update_time
    }
}
