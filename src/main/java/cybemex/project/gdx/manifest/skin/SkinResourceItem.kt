/*
 * One skin image: its type, its name and the img download URL.
 */
package cybemex.project.gdx.manifest.skin

import com.mirezo.action.Keepable

class SkinResourceItem : Keepable {
    var type = ""
    var name = ""
    var img = ""
}
