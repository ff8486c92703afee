/*
 * Carries a room id and three popularity counters, defaulting to empty or zero.
 */
package cybemex.project.voice.pk.roompk.bean

import com.mirezo.action.Keepable

class PKRoomBean : Keepable {
    var room_id: String = ""
    var start_pop: Int = 0
    var cur_pop: Int = 0
    var popular: Int = 0
}
