/*
 * Feeding data: wealth type and count, plus the pet id.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

class PetFeedEntity(
    var wealth_type: String,
    var count: Int
)
    : Keepable {
    //喂食宠物
    var pet_id: String = ""
}
