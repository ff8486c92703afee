/*
 * Describes one pet type's skins as an optional resource list, plus a status value.
 */
package cybemex.project.gdx.manifest.skin

import com.mirezo.action.Keepable

class PetSkinManifestBean : Keepable {
    //宠物类型
    var pet_type = ""
    //皮肤资源
    var skins: List<SkinResource>? = null
    //当前状态
    var status = 1
}
