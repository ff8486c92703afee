/*
 * Describes one pet in the manifest: resource map, name, extension, pet type, image fields, status
 * and editing flag.
 */
package cybemex.project.gdx.manifest.pet

import com.mirezo.action.Keepable

class PetManifestBean : Keepable {
    var resource: Map<String, ZipResource>? = null
    var name: String = ""
    var extension: String = "json"
    var pet_type: String = ""
    var localImage: String = ""
    var image : String = ""
    var image_adult: String = ""
    var status : Int = 1
    var editing: Boolean = false
}
