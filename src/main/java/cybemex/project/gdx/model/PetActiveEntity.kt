package cybemex.project.gdx.model

import com.mirezo.action.Keepable

/**
 * A pet's vitality: count of max. 0 means the pet needs curing; below the wake limit it needs
 * feeding.
 */
class PetActiveEntity : Keepable {
    var count = 0
        @JvmName("setCount")
        set
    var max = 0
        @JvmName("setMax")
        set
}
