/*
 * Handles pet manifests on top of EffectsManifestHolder: it parses stored JSON into a PetManifest,
 * persists a manifest with its version, downloads and unzips each pet's resource zips, and checks
 * the unpacked files. Downloads and checks share one layout, the Pet disk cache with one
 * subdirectory per pet_type. verifyManifest returns the pet types whose files fail, and callers
 * use that set to decide whether to download again.
 */
package cybemex.project.gdx.manifest.pet.download

import android.text.TextUtils
import android.util.Log
import cn.sytarex.support.Encode
import cn.sytarex.support.GsonHelper
import com.nornedex.cache.DiskLruCacheManager
import com.mirezo.ZipFileToolKit
import java.io.File
import cybemex.project.common.effect.manifest.EffectsManifestHolder
import cybemex.project.common.effect.manifest.ManifestManagerHelper
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.gdx.manifest.pet.PetManifest

class PetManifestHolder(helper: ManifestManagerHelper, cacheManifestFile: String, cacheManifestVersionFile: String, diskLruType: String) : EffectsManifestHolder<PetManifest>(helper, cacheManifestFile, cacheManifestVersionFile, diskLruType) {


    companion object {
        private const val TAG = "PetManifestHolder"
    }

    /**
     * Never returns null: an empty string, or JSON the converter cannot turn into a PetManifest,
     * yields a fresh PetManifest.
     */
    override fun transformData(data: String): PetManifest {
        if (TextUtils.isEmpty(data)) {
            return PetManifest()
        } else {
            return GsonTurnToolKit.turn(data, PetManifest::class.java) ?: PetManifest()
        }
    }

    override fun saveManifest(data: PetManifest?) {
        try {
            // The steps run in order inside one try, so if writing the JSON throws, neither the
            // version nor the in-memory manifest is updated; a null manifest stores version -1.
            var content = GsonHelper.getGson().toJson(data)
            mHelper.putString(mCacheManifestFile, content)
            putVersion(data?.version ?: -1)
            updateManifest(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun verifyManifest(cacheManifest: PetManifest?): MutableSet<String> {
        // A HashSet is used, so a pet type that fails several checks is reported once.
        var verifyFailData = HashSet<String>(8)
        try {
            cacheManifest?.let { manifest ->
                manifest.pets!!.forEach { petItem ->
                    if (petItem.resource == null || petItem.resource.isNullOrEmpty()) {
                        verifyFailData.add(petItem.pet_type)
                        Log.d(TAG, "verifyManifest: petItem.resource is empty")
                        // This skips the remaining checks for this pet only; the outer loop moves
                        // on to the next pet.
                        return@forEach
                    }
                    petItem.resource?.forEach { resourceItem ->
                        var file = File(getCacheFileDir(resourceItem.value.zip))
                        // TextUtils.equals treats two nulls as equal and a null compared with a
                        // value as different.
                        if (!TextUtils.equals(resourceItem.value.zip_sha1, Encode.SHA1Encode(file))) {
                            verifyFailData.add(petItem.pet_type)
                            Log.e(TAG, "verifyManifest: zip_sha1 has changed")
                            // This return ends only the current resource entry; the pet's other
                            // entries are still checked.
                            return@forEach
                        }
                        val petFiles = File("${DiskLruCacheManager.aCache.getCacheDirPath("Pet")}${File.separator}${petItem.pet_type}${File.separator}").listFiles()
                        if (null == petFiles) {
                            Log.e(TAG, "verifyManifest: petFiles is empty")
                            verifyFailData.add(petItem.pet_type)
                            return@forEach
                        }
                        // Fewer than three unpacked files marks the type as failed, but the
                        // per-file checks below still run.
                        if (petFiles!!.size < 3) {
                            Log.e(TAG, "verifyManifest: petFiles is less than 3")
                            verifyFailData.add(petItem.pet_type)
                        }
                        petFiles.forEach { oneFile ->
                            if (!oneFile.exists() || 0L == oneFile.length()) {
                                verifyFailData.add(petItem.pet_type)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A marker entry keeps the set non-empty, so callers treat any exception as a failed
            // check.
            verifyFailData.add("exception during check")
        }
        Log.d(TAG, "verifyManifest------ pet fail type amount is ${verifyFailData.size}")
        return verifyFailData
    }

    override fun downloadManifestResource(data: PetManifest?, forceRefresh: Boolean) {
        try {
            Log.d(TAG, "downloadManifestResource:start ")
            data?.pets?.forEach {
                it.resource?.forEach { resourceItem ->
                    val targetDir = resolvePetDir(it.pet_type)
                    if (targetDir == null) {
                        Log.e(TAG, "downloadManifestResource: invalid pet_type ${it.pet_type}")
                        // Only this resource entry is skipped when the pet_type has no usable
                        // directory.
                        return@forEach
                    }
                    // The zip is downloaded into the cache first, then read back from it and
                    // unpacked into the pet's folder; an exception stops all remaining pets.
                    downloadUrlIntoCacheBySerial(resourceItem.value.zip, forceRefresh)
                    ZipFileToolKit.unZip(getInputStream(resourceItem.value.zip), targetDir)
                    Log.d(TAG, "downloadManifestResource: zip finish ${it.pet_type}-----${resourceItem.key}---dir is $targetDir")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "downloadManifestResource: ${e.message}")
            e.printStackTrace()
        }
    }

    override fun deleteAll() {

    }

    private fun resolvePetDir(petType: String?): String? {
        // Example: with the cache at /c/Pet, "cat" gives /c/Pet/cat/, while null, empty, "." or
        // "../x" give null, because the canonical path must lie strictly below the base directory.
        if (petType.isNullOrEmpty()) {
            return null
        }
        val basePath = "${DiskLruCacheManager.aCache.getCacheDirPath("Pet")}"
        val baseDir = File(basePath).canonicalFile
        val targetDir = File(baseDir, petType).canonicalFile
        if (!targetDir.path.startsWith(baseDir.path + File.separator)) {
            return null
        }
        return "$basePath${File.separator}$petType${File.separator}"
    }

}
