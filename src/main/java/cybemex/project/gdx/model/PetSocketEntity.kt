/*
 * Carries a peer's pet over the socket: peer info, the pet, a no-guest-pet flag and chat JSON.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

import org.json.JSONObject

class PetSocketEntity : Keepable {

    /**
     * The first null read creates and stores an empty PeerInfoEntity.
     */
    var peerInfo: PeerInfoEntity? = null
        get() {
            if (field == null) {
                field = PeerInfoEntity()
            }
            return field
        }


    var noGuestPet: Boolean = false

    //宠物信息
    var pet: PetInfoEntity? = null

    /**
     * The first null read stores an empty JSONObject.
     */
    var chatInfo: JSONObject? = null
        get() {
            if (field == null) {
                field = JSONObject()
            }
            return field
        }

}
