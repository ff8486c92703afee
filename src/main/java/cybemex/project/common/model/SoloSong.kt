/*
 * Describes one song with seven string fields, all defaulting to empty.
 */
package cybemex.project.common.model

import com.mirezo.action.Keepable

class SoloSong : Keepable {
    var id = ""
    var title = ""
    var singer = ""
    var play_lyrics = ""
    var sing_lyrics = ""
    var play_url = ""
    var status = ""
}
