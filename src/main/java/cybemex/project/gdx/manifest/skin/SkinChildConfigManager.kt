/*
 * Caches the children skin configuration. The first read parses JSON from shared preferences under
 * one key and keeps the result in memory. A save writes the raw JSON to that key only when it
 * parses to a non-empty map.
 */
package cybemex.project.gdx.manifest.skin

import cn.sytarex.support.SharePreStoreUtils

import com.alibaba.fastjson.JSON

import cybemex.project.MainApplication

object SkinChildConfigManager {

    private val TAG = "SkinChildConfigManager"

    private var config: PetSkinChildrenConfigManifest? = null

    fun getSkinChildConfig(): PetSkinChildrenConfigManifest? {
        if (config == null) {
            config = JSON.parseObject(
                SharePreStoreUtils.getString(
                    TAG,
                    MainApplication.getInstance().baseContext,
                    "skin_config"
                ),
                PetSkinChildrenConfigManifest::class.java
            )
        }
        return config
    }

    /**
     * A save does not touch the in-memory config, so a config that was already read stays in use
     * until this object is recreated.
     */
    fun saveSkinChildConfig(configJson: String) {
        val childConfig = JSON.parseObject(configJson,
            PetSkinChildrenConfigManifest::class.java) ?: return
        if (childConfig?.manifest?.isNotEmpty() == true) {
            SharePreStoreUtils.save(TAG,
                MainApplication.getInstance().baseContext,
                "skin_config", configJson)
        }
    }

}
