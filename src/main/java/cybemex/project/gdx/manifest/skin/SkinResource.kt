/*
 * Describes one skin: its name, its skin type and an optional list of images.
 */
package cybemex.project.gdx.manifest.skin

import com.mirezo.action.Keepable

class SkinResource : Keepable {
    var resource: List<SkinResourceItem>? = null
    var skin_type = ""
    var name = ""
}
