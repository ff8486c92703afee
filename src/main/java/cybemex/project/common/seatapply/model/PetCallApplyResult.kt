/*
 * Plain data record for one pet call application; the view in this document fills only pet_id and
 * pet_type and leaves the rest at their defaults.
 */
package cybemex.project.common.seatapply.model

import com.mirezo.action.Keepable

import java.io.Serializable

class PetCallApplyResult : Keepable, Serializable {

    var user_id: String = ""
    var pet_id: String = ""
    var pet_name: String = ""
    var pet_type: String = ""
    var apply_time: Long = 1L

    var name: String = ""
    var avatar: String = ""

    var msg_id: Long = 1L
}
