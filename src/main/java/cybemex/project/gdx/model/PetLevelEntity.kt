/*
 * Describes a pet's level: number, min and max bounds, a stay value defaulting to 300, and a
 * growth step string.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

class PetLevelEntity : Keepable {
    var level = 0
        @JvmName("setLevel")
        set
    var min = 0
        @JvmName("setMin")
        set
    var max = 0
        @JvmName("setMax")
        set

    var stay = 300
        @JvmName("setStay")
        set
    var step: String = ""
        @JvmName("setStep")
        set// "adult:成年 baby 婴儿 kid 儿童 child 青年 old 老了"

    override fun toString(): String {
        return "PetLevelEntity(level=$level, min=$min, max=$max, stay=$stay, step='$step')"
    }

    /**
     * This is an exact, case-sensitive match, so an empty step is not adult.
     */
    fun isAdult(): Boolean {
        return this.step == "adult"
    }

}
