/*
 * Holds a list of pet manifest entries and a version that stays -1 until set.
 */
package cybemex.project.gdx.manifest.pet

import com.mirezo.action.Keepable

import java.util.ArrayList

class PetManifest : Keepable {
    var pets: ArrayList<PetManifestBean> = ArrayList()
    var version: Int = -1
}
