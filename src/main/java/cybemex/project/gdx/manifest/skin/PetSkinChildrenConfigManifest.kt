/*
 * Holds a version and a three-level nested string map for the children skin configuration.
 */
package cybemex.project.gdx.manifest.skin

import com.mirezo.action.Keepable

class PetSkinChildrenConfigManifest : Keepable {
    var manifest: HashMap<String, HashMap<String, HashMap<String, String>>> = HashMap()
    var version: Int = -1
}
