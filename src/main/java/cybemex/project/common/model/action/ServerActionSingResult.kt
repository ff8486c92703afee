/*
 * Holds one sing result: the user id, a success flag, an optional song, and scores keyed by
 * string.
 */
package cybemex.project.common.model.action

import com.mirezo.action.Keepable

import java.util.HashMap

import cybemex.project.common.model.SingScoreBean
import cybemex.project.common.model.SoloSong

class ServerActionSingResult : Keepable {
    var user_id = ""
    var success = false
    var song: SoloSong? = null
    /**
     * Starts as an empty map, so a result with no scores has no entries rather than null.
     */
    var scores: Map<String, SingScoreBean> = HashMap<String, SingScoreBean>()

    companion object {
        const val SING_RESULT = "solo_result"
    }
}
