/*
 * Describes a song prepared for singing, held in an optional PrepareSong whose fields default to
 * zero, empty strings or a quality of 3. Apart from the song reference itself, which starts null,
 * no field in a freshly built instance is null.
 */
package cybemex.project.music.musiccompany.model

import com.mirezo.action.Keepable

import java.io.Serializable

class PrepareSingBean : Keepable, Serializable {
    var song: PrepareSong? = null

    override fun toString(): String {
        return "PrepareSingBean(song=$song)"
    }

    class PrepareSong : Keepable, Serializable {
        var start_time: Long = 0L
        var music_id: String = ""
        var author_name: String = ""
        var img: String = ""
        var timelength: String = ""
        var lyric_url: String = ""
        var song_name: String = ""
        var play_url: String = ""
        var booker: String = ""
        var room_id: String = ""
        var booker_name: String = ""
        var booker_avatar: String = ""
        var quality: Int = 3

        /**
         * Prints only the string fields; start_time, booker_avatar and quality are left out.
         */
        override fun toString(): String {
            return "PrepareSong(music_id='$music_id', author_name='$author_name', img='$img', timelength='$timelength', lyric_url='$lyric_url', song_name='$song_name', play_url='$play_url', booker='$booker', room_id='$room_id', booker_name='$booker_name')"
        }


    }
}
