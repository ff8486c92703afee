/*
 * Carries the pet and container ids for a click on a pet.
 */
package cybemex.project.gdx.event

class PetClickEvent(var petId: String, var containerId: String)
