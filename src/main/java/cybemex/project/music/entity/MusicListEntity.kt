/*
 * Wraps a collection of play lists, which starts empty rather than null.
 */
package cybemex.project.music.entity

import com.mirezo.action.Keepable

class MusicListEntity : Keepable {
    var play_lists: ArrayList<MusicListInfo> = arrayListOf()
}
