package cybemex.project.gdx.model

import com.mirezo.action.Keepable

/**
 * One page of the user's pets (/pet/opt/list).
 */
class PetListResponse : Keepable {
    var page = 0
    var limit = 0
    var pets: ArrayList<PetInfoEntity>? = null
}
