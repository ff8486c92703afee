/*
 * Carries the per-pet skin entries, their manifest version and a flag that asks for a forced
 * reload.
 */
package cybemex.project.gdx.manifest.skin

import com.mirezo.action.Keepable

class PetSkinManifest : Keepable {
    //是否需要重新加载
    var reload = false;

    //皮肤清单文件
    var manifest = arrayListOf<PetSkinManifestBean>()
    // 版本
    var version = -1
}
