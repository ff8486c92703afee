/*
 * One play list; addedNum is filled in locally, and a plist_id of 0 hides the list from the add
 * screen.
 */
package cybemex.project.music.entity

import com.R
import com.mirezo.action.Keepable

class MusicListInfo : Keepable {
    var plist_id: Int = 0
    var update_time: String = ""
    var count: Int = 0
    var name: String = ""
    var user_id: String = ""
    var addedNum: Int = 0
    var imageRes: Int = R.drawable.ic_song_list
}
