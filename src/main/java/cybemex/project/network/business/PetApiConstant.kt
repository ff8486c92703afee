/*
 * Holds the request key name for a pet id as a shared constant.
 */
package cybemex.project.network.business

object PetApiConstant {
    const val PET_ID = "pet_id"
}
