/*
 * Adapts the effects manifest holder for pet skins. JSON becomes a PetSkinManifest, which is saved
 * to the cache file with its version. The holder checks each image URL for a missing local file
 * and downloads the images one by one. Lookups by resource type walk pets, skins and resources in
 * order and remember the cached path in skinCache. That cache is cleared on every save, so paths
 * from an older manifest are never returned.
 */
package cybemex.project.gdx.manifest.skin.download

import android.text.TextUtils
import android.util.Log

import cn.sytarex.support.GsonHelper

import cybemex.project.common.effect.manifest.EffectsManifestHolder
import cybemex.project.common.effect.manifest.ManifestManagerHelper
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.gdx.manifest.skin.PetSkinManifest

//皮肤管理
class PetSkinManifestHolder(
        helper: ManifestManagerHelper,
        cacheManifestFile: String,
        cacheManifestVersionFile: String,
        diskType: String
) : EffectsManifestHolder<PetSkinManifest>(helper, cacheManifestFile, cacheManifestVersionFile, diskType) {

    /**
     * Maps a resource type to its cached file path; only findSkinImageByType fills it, and
     * saveManifest empties it.
     */
    var skinCache = HashMap<String, String>()

    companion object {
        private const val TAG = "PetSkinManifestHolder"
    }

    /**
     * Blank or unparseable JSON yields an empty manifest rather than null, so callers always
     * receive an object.
     */
    override fun transformData(json: String): PetSkinManifest {
        if (TextUtils.isEmpty(json)) {
            return PetSkinManifest()
        }
        return GsonTurnToolKit.turn(json, PetSkinManifest::class.java) ?: PetSkinManifest()
    }

    override fun saveManifest(manifest: PetSkinManifest?) {
        try {
            val json = GsonHelper.getGson().toJson(manifest)
            mHelper.putString(mCacheManifestFile, json)
            // A null manifest stores version -1.
            putVersion(manifest?.version ?: -1)
            updateManifest(manifest)
            // The cache is cleared after the new manifest is installed, so the next type lookup
            // rebuilds its entries from that manifest.
            skinCache.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun verifyManifest(data: PetSkinManifest?): Set<String> {
        // Collects every img URL that has no local file; the same URL used by several resources
        // counts once.
        val failSet = HashSet<String>(8)
        try {
            data?.manifest?.forEach {
                it.skins?.forEach { skin ->
                    skin.resource?.forEach { res ->
                        if (!findFileByUrl(res.img)) {
                            failSet.add(res.img)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This marker keeps the set non-empty, so callers treat the check as failed even when
            // no URL was recorded.
            failSet.add("exception during check")
        }
        Log.e(TAG, "verifyManifest------ pet fail type amount is ${failSet.size}")
        return failSet
    }

    override fun downloadManifestResource(manifest: PetSkinManifest?, forceLoading: Boolean) {
        try {
            Log.e(TAG, "downloadManifestResource:start ")
            manifest?.manifest?.forEach {
                it.skins?.forEach {
                    it.resource?.forEach { res ->
                        downloadUrlIntoCacheBySerial(res.img, forceLoading)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "downloadManifestResource: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached path of the first resource whose type matches, searching pet, then skin,
     * then resource. An empty type or no match gives "", and a miss is not cached, so it is
     * searched again next time.
     */
    fun findSkinImageByType(skinManifest: PetSkinManifest?, type: String): String {
        if (type.isEmpty()) {
            return ""
        }
        skinCache[type]?.let { return it }
        skinManifest?.manifest?.forEach { manifest ->
            manifest.skins?.forEach { skinItem ->
                skinItem.resource?.forEach {
                    if (it.type == type) {
                        skinCache[type] = getCacheFileDir(it.img)
                        return getCacheFileDir(it.img)
                    }
                }
            }
        }
        return ""
    }

    override fun deleteAll() {

    }

}
