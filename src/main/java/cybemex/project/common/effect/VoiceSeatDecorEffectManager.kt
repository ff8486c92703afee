package cybemex.project.common.effect

import com.garteria.PLog
import com.mirezo.action.Action

import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest
import cybemex.project.common.manager.ApiManager

object VoiceSeatDecorEffectManager {
    private const val TAG = "VoiceSeatDecorEffectManager"

    /**
     * 是否正在检查中
     */
    private var isChecking = false;
    /**
     * Counts failed fetches; reset to 0 on any response without an exception.
     */
    private var fetchTime = 0;
    /**
     * Whether the current fetch is the refetch made after finding no stored manifest.
     */
    private var isRefetching = false;


    /**
     * Only one check runs at a time. A call made while one is in flight returns without invoking
     * its callback.
     */
    fun refreshSeatDecorationManifest(callback: Action<Int>?) {
        if (isChecking) {
            return
        }
        isChecking = true;
        val originVersion = EffectsMainFestManager.aManager.getVoiceSeatDecorVersion();
        ApiManager.GetVoiceSeatDecorManiFest(originVersion) { manifestData: VoiceSeatDecorationManifest?,
                                                              exception: Exception? ->
            isChecking = false
            val refetched = isRefetching
            try {
                if (exception == null) {
                    fetchTime = 0;
                    // A null manifest with no error means local data is verified instead of
                    // compared.
                    manifestData?.let { diffCheckManifest(originVersion, manifestData, callback) } ?: kotlin.run {
                        verifyManifest(callback)
                    }
                } else {
                    dealWithError(callback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The flag is cleared when the response arrives, so a retry started while handling
                // it keeps its own check marked. Once the refetch is answered, a later missing
                // manifest may refetch again.
                if (refetched) isRefetching = false
            }
        }
    }

    private fun verifyManifest(actionCallback: Action<Int>?) {
        PLog.i(TAG, "Need Check All VoiceSeat Data")
        val voiceSeatDeco = EffectsMainFestManager.aManager.getVoiceSeatDecorationManifest()
        if (voiceSeatDeco != null) {
            val result = EffectsMainFestManager.aManager.verifyVoiceSeatDecorManifestData(voiceSeatDeco)
            PLog.i(TAG, "VoiceSeat result $result")
            if (result == null || result.isEmpty()) {
                actionCallback?.func(0);
            } else {
                // Missing resources start a download, and the callback is not invoked on this
                // path.
                EffectsMainFestManager.aManager.downloadAndSaveVoiceSeatManifestResource(voiceSeatDeco, false);
            }
        } else {
            //BAD ACtion！！！！！
            PLog.i(TAG, "BAD Action")
            // With no stored manifest, both the manifest and its version are dropped and the fetch
            // is repeated with the caller's callback.
            EffectsMainFestManager.aManager.removeVoiceSeatDecorManifest()
            EffectsMainFestManager.aManager.removeVoiceSeatDecorVersion()
            isChecking = false;
            isRefetching = !isRefetching
            if (isRefetching) {
                refreshSeatDecorationManifest(actionCallback);
            }
        }
    }

    private fun diffCheckManifest(originVersion: Int, data: VoiceSeatDecorationManifest, actionCallback: Action<Int>?) {
        try {
            // The same version rechecks local resources. A new version is stored, and then its
            // resources are downloaded.
            if (originVersion == data.au_dc_v) {
                verifyManifest(actionCallback);
            } else {
                EffectsMainFestManager.aManager.saveVoiceSeatManifest(data);
                //下载资源
                EffectsMainFestManager.aManager.downloadAndSaveVoiceSeatManifestResource(data, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The callback gets -1 when saving or checking throws.
            actionCallback?.func(-1)
        }
    }

    private fun dealWithError(callback: Action<Int>?) {

        isChecking = false;
        fetchTime++;
        // The first failure makes this 1 and retries once with the caller's callback; the second
        // makes it 2, stops and gives the caller -1. Until a success resets it, later failures
        // never retry.
        if (fetchTime >= 2) {
            callback?.func(-1)
            return;
        }
        refreshSeatDecorationManifest(callback);
    }

}
