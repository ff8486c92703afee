/*
 * Holds a pet's profile: name, signature, gender code, and a word list that stays null until set.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

class PetProfileEntity : Keepable {
    var name = ""
        @JvmName("setName")
        set
    var words: ArrayList<String>? = null
        @JvmName("setWords")
        set
    var gender: Int = 0// 0 女  1 男
        @JvmName("setGender")
        set
    var signature = ""
        @JvmName("setSignature")
        set
}
