/*
 * Mutable holder for a pet's skin data in a container, starting with type 1, petType "pet_egg_cat"
 * and step "adult" until overwritten.
 */
package cybemex.project.gdx.event

import com.mirezo.action.Keepable

import java.util.ArrayList

class PetSkinEvent : Keepable {
    var petId: String = ""
    var containerId: String = ""
    var type: Int = 1
    var petType: String = "pet_egg_cat"
    var step: String = "adult"
    /**
     * Null until assigned; toString shows only its size, so null prints as "null".
     */
    var skin: ArrayList<String>? = null

    override fun toString(): String {
        return "PetSkinEvent(petId='$petId', containerId='$containerId', type=$type, petType='$petType', step='$step', skin=${skin?.size})"
    }
}
