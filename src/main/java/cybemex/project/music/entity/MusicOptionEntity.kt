/*
 * Result of an add-to-list request; success decides whether the confirmation toast shows.
 */
package cybemex.project.music.entity

import com.mirezo.action.Keepable

import cybemex.project.common.room.entity.SongEntityNew

class MusicOptionEntity : Keepable {
    var success: Boolean = false
    var update_time: String = ""
    var count: Int = 0
    var songs: List<SongEntityNew> = arrayListOf()
}
