/*
 * Pairs an operation code from the companion constants with the pet it applies to. getPetInfo
 * creates and keeps an empty PetInfoEntity if none was set, so it never returns null.
 */
package cybemex.project.gdx.model

class PetOperation(var operation: Int) {
    constructor(operation: Int, entity: PetInfoEntity?) : this(operation) {
        petInfo = entity
    }

    companion object {
        const val FEED = 0

        const val CURE = 1

        const val GIFT = 2

        const val RECALL = 3

        const val CANCEL = 4

        const val CLOSE = 5

        const val LICK = 6
    }


    private var petInfo: PetInfoEntity? = null


    fun setPetInfo(petInfo: PetInfoEntity?) {
        this.petInfo = petInfo
    }

    fun getPetInfo(): PetInfoEntity {
        if (petInfo == null) {
            petInfo = PetInfoEntity()
        }
        return petInfo!!
    }

    /**
     * True for FEED (0) and CURE (1), and also for any negative code.
     */
    fun isFeedOrCure(): Boolean {
        return this.operation <= CURE
    }

    fun isLick():Boolean{
        return this.operation == LICK
    }

}
