/*
 * Lists game users, each with an id, a seat position and an optional info object holding a uid.
 */
package cybemex.project.common.model.firefox

import com.mirezo.action.Keepable

class FireFoxGameUsers : Keepable {
    val users: List<FlightChairUser>? = null

    class FlightChairUser : Keepable {
        var user_id: String = ""
        var position: Int = 0
        var user_info: UserInfo? = null
    }

    class UserInfo : Keepable {
        var uid = 0
    }
}
