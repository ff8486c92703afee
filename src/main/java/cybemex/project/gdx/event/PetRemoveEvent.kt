/*
 * Holds the pet and container ids for a pet removal, with a readable toString.
 */
package cybemex.project.gdx.event

class PetRemoveEvent(var petId: String, var containerId: String) {
    override fun toString(): String {
        return "PetRemoveEvent(petId='$petId', containerId='$containerId')"
    }
}
