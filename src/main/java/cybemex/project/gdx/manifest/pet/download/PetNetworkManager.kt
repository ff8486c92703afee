/*
 * Fetches the pet manifest from the server and reconciles it with the copy kept by
 * GdxMainFestManager. A first fetch or a new version is saved and its resources downloaded with
 * forceRefresh. A matching version triggers a file check, which on failure clears the stored pet
 * data and fetches again. tryTime caps these repeated fetches.
 */
package cybemex.project.gdx.manifest.pet.download

import android.util.Log
import com.garteria.PLog
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.gdx.manifest.pet.PetManifest

object PetNetworkManager {
    private val TAG = "PetNetworkManager"
    /**
     * Counts requests since the last passing check; refreshPetManifest sends only while it is 0, 1
     * or 2, so at most three requests go out until gdxCheck resets it.
     */
    var tryTime = 0

    fun refreshPetManifest() {
        if (tryTime > 2) {
            return
        }
        tryTime++
        RequestTask.create().isGet(true).request("/pet/opt/pet_info").action(object : RequestTaskCallBack {
            override fun onSuccess(response: String) {
                Log.d(TAG, "onSuccess: $response")
                var configBean = GsonTurnToolKit.turn(response, PetManifest::class.java)
                // An unparsable response is handled like a failed request and keeps any stored
                // manifest.
                if (configBean == null) {
                    PLog.d(TAG, "$response----PetManifest parse error")
                    dealWithError()
                    return
                }
                if (GdxMainFestManager.aManager.getPetVersion() == 0 && GdxMainFestManager.aManager.getPetManifest() == null) {
                    //第一次读
                    GdxMainFestManager.aManager.savePetManifest(configBean)
                    GdxMainFestManager.aManager.downloadAndSavePetManifestResource(configBean, true)
                } else {
                    // Any version other than the stored one, higher or lower, replaces the
                    // manifest and downloads its resources again.
                    if (configBean.version == GdxMainFestManager.aManager.getPetVersion()) {
                        Log.d(TAG, "gdxCheck: ")
                        gdxCheck()
                    } else {
                        Log.d(TAG, "downloadAndSavePetManifestResource: ")
                        GdxMainFestManager.aManager.savePetManifest(configBean)
                        GdxMainFestManager.aManager.downloadAndSavePetManifestResource(configBean, true)
                        //update
                    }
                }
            }

            override fun onFailed(code: Int, failed: String) {
                Log.d(TAG, "onFailed: " + failed)
                dealWithError()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                dealWithError()
            }
        }).build().execute()
    }

    private fun dealWithError() {
        // After a failure, getPetManifest stops returning null because an empty PetManifest is
        // stored; an existing manifest is left unchanged.
        if (GdxMainFestManager.aManager.getPetManifest() == null) {
            GdxMainFestManager.aManager.savePetManifest(PetManifest())
        }
    }


    private fun gdxCheck() {
        if (GdxMainFestManager.aManager.getPetManifest() == null) {
            GdxMainFestManager.aManager.removePet()
            refreshPetManifest()
        } else {
            // A non-empty result clears the manifest and version and starts a new request, which
            // may come back here; after three tries the loop stops, because tryTime is not reset.
            var failDatas = GdxMainFestManager.aManager.verifyPetData(GdxMainFestManager.aManager.getPetManifest())
            if (failDatas.isNotEmpty()) {
                GdxMainFestManager.aManager.removePet()
                refreshPetManifest()
            } else {
                tryTime = 0
            }
        }
    }

}
