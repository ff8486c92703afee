/*
 * Requests the skin manifest and the children skin config from one endpoint, telling them apart by
 * the type parameter. refreshSkinManifest sends the stored skin version. On first use it saves the
 * reply and downloads its images. When the version is unchanged, it checks local files and
 * downloads only the ones that fail. Otherwise it saves the new manifest and downloads with that
 * manifest's reload flag. Failed or unparseable replies put an empty manifest in place only when
 * none is stored. tryTime caps refreshSkinManifest at three requests until a check passes and
 * resets the count.
 */
package cybemex.project.gdx.manifest.skin.download

import android.util.Log

import com.garteria.PLog
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack

import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.gdx.manifest.pet.download.GdxMainFestManager
import cybemex.project.gdx.manifest.skin.PetSkinManifest
import cybemex.project.gdx.manifest.skin.SkinChildConfigManager

object PetSkinNetworkManager {

    private val TAG = "PetSkinNetworkManager"

    fun refreshSkinManifest() {
        // Attempts run while tryTime is 0, 1 and 2. A fourth call returns here and also skips
        // fetchSkinConfig, until gdxCheck resets the count.
        if (tryTime > 2) {
            return
        }
        tryTime++
        val payload = HashMap<String, String>()
        payload["type"] = "resource"
        // onSuccess compares the reply's version against this same stored value.
        payload["version"] = GdxMainFestManager.aManager.getSkinVersion().toString()
        RequestTask.create()
            .isGet(true)
            .withGetPayload(payload)
            .request("/pet/opt/skin_info")
            .action(object : RequestTaskCallBack {
                override fun onSuccess(result: String) {
                    Log.e(TAG, "refreshSkinManifest onSuccess: $result")
                    // A parse failure is handled like a failed request and keeps any stored
                    // manifest.
                    val petManifest: PetSkinManifest = GsonTurnToolKit.turn(result, PetSkinManifest::class.java) ?: run {
                        PLog.e(TAG, "$result----PetManifest parse error")
                        dealWithError()
                        return
                    }
                    // A stored version of 0 with no stored manifest counts as first use: the reply
                    // is saved and downloaded without forcing.
                    if (GdxMainFestManager.aManager.getSkinVersion() == 0
                            && GdxMainFestManager.aManager.getSkinManifest() == null) {
                        GdxMainFestManager.aManager.saveSkinManifest(petManifest)
                        GdxMainFestManager.aManager.downloadAndSaveSkinManifestResource(petManifest, false)
                    } else {
                        // A matching version means there is nothing new, so the stored files are
                        // checked instead.
                        if (petManifest.version == GdxMainFestManager.aManager.getSkinVersion()) {
                            Log.e(TAG, "gdxCheck: ")
                            gdxCheck()
                        } else {
                            Log.e(TAG, "skin downloadAndSavePetManifestResource: ")
                            GdxMainFestManager.aManager.saveSkinManifest(petManifest)
                            // The server's reload flag decides whether images already cached are
                            // downloaded again.
                            GdxMainFestManager.aManager.downloadAndSaveSkinManifestResource(
                                    petManifest,
                                    petManifest.reload
                            )
                        }
                    }
                }

                override fun onFailed(error: Int, cause: String) {
                    Log.e(TAG, "onFailed: $cause")
                    dealWithError()
                }

                override fun onError(e: Exception) {
                    e.printStackTrace()
                    dealWithError()
                }
            })
            .build()
            .execute()
        // This runs on every attempt that passes the tryTime check, whatever the manifest reply
        // turns out to be.
        fetchSkinConfig()

    }

    private fun fetchSkinConfig() {
        val skinChildConfig = SkinChildConfigManager.getSkinChildConfig()
        // A missing config sends version 0.
        val version = skinChildConfig?.version ?: 0
        val payload = HashMap<String, String>()
        payload["type"] = "children"
        payload["version"] = version.toString()
        RequestTask.create()
                .isGet(true)
                .withGetPayload(payload)
                .request("/pet/opt/skin_info")
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(result: String) {
                        Log.e(TAG, "fetchSkinConfig onSuccess: $result")
                        // Only a reply whose manifest map is non-empty is stored; anything else is
                        // dropped without a retry.
                        SkinChildConfigManager.saveSkinChildConfig(result)
                    }

                    // A failure here is only logged, and the config stored earlier stays.
                    override fun onFailed(error: Int, cause: String) {
                        Log.e(TAG, "onFailed: $cause")
                    }

                    override fun onError(e: Exception) {
                        e.printStackTrace()
                    }
                })
                .build()
                .execute()
    }

    /**
     * The empty manifest is saved only when none exists, so a failed refresh never replaces a
     * stored manifest.
     */
    private fun dealWithError() {
        if (GdxMainFestManager.aManager.getSkinManifest() == null) {
            val manifest = PetSkinManifest()
            GdxMainFestManager.aManager.saveSkinManifest(manifest)
        }
    }

    /**
     * With no stored manifest, this removes skins and requests again, which uses up another
     * attempt. Otherwise it re-downloads only the failing URLs, and a clean check resets tryTime
     * to allow new refreshes.
     */
    private fun gdxCheck() {
        if (GdxMainFestManager.aManager.getSkinManifest() == null) {
            GdxMainFestManager.aManager.removeSkin()
            refreshSkinManifest()
        } else {
            val failSet = GdxMainFestManager.aManager.verifySkinData(GdxMainFestManager.aManager.getSkinManifest())
            if (failSet.isNotEmpty()) {
                GdxMainFestManager.aManager.downloadPetResource(failSet)
            } else {
                tryTime = 0
            }
        }
    }

    /**
     * Public, so code outside this object can also read or reset the attempt count.
     */
    var tryTime = 0

}
