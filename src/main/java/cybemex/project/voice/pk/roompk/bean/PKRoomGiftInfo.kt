/*
 * Carries a room id, popularity values and gift type, defaulting empty or zero.
 */
package cybemex.project.voice.pk.roompk.bean

import com.mirezo.action.Keepable

class PKRoomGiftInfo : Keepable {
    var room_id: String = ""
    var cur_pop: Int = 0
    var popular: Int = 0
    var gift_type: String = ""
}
