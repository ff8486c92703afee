package cybemex.project.common.effect.seat

import com.garteria.PLog
import com.mirezo.action.Action

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.manager.ApiManager

object FmSeatDecorEffectManager {

    private val TAG = "FMSeatDecorEffectManager"

    private var fetchTime = 0

    private var isChecking = false
    /**
     * Whether the current fetch is the refetch made after finding no stored manifest.
     */
    private var isRefetching = false

    /**
     * 更新麦位装扮列表
     */
    fun refreshSeatDecorationManifest(callBack: Action<Int>?) {
        // A call made while a fetch is in flight is dropped, and its callBack is never invoked.
        if (isChecking) {
            return
        }
        isChecking = true

        val currentVersion = EffectsMainFestManager.aManager.getFmSeatDecorVersion()

        // isChecking is cleared when the response arrives, so a failure inside the response
        // handling still lets the next refresh run and a retry started there keeps its own check
        // marked.
        ApiManager.GetFMSeatDecorManiFest(currentVersion) { manifest, e ->
            isChecking = false
            val refetched = isRefetching
            try {
                if (e != null) {
                    dealWithError(callBack)
                } else {
                    // A successful response resets the error count, so a later failure gets its
                    // retry again.
                    fetchTime = 0
                    if (manifest != null) {
                        diffCheckManifest(currentVersion, manifest, callBack)
                    } else {
                        // A null manifest without an error falls back to checking the stored list.
                        verifyManifest(callBack)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Once the refetch is answered, a later missing manifest may refetch again.
                if (refetched) isRefetching = false
            }
        }
    }

    /**
     * 检查现有列表，是否正确下载
     */
    private fun verifyManifest(callBack: Action<Int>?) {
        PLog.i(TAG, "Need Check All FMSeat Data")
        val currentManifest = EffectsMainFestManager.aManager.getFmSeatDecorationManifest()
        if (currentManifest == null) {
            PLog.i(TAG, "BAD Action")
            //移除当前列表重新下载
            EffectsMainFestManager.aManager.removeFmSeatDecorManifest()
            EffectsMainFestManager.aManager.removeFmSeatDecorVersion()
            // Cleared before re-entering; otherwise the guard at the top would drop this refetch.
            isChecking = false
            isRefetching = !isRefetching
            if (isRefetching) {
                refreshSeatDecorationManifest(callBack)
            }
        } else {
            val res = EffectsMainFestManager.aManager.verifyFmSeatDecorManifestData(currentManifest)
            PLog.i(TAG, "FMSeat result $res")
            // Null or empty result means nothing needs fixing; the caller gets 0.
            if (res == null || res.size <= 0) {
                callBack?.func(0)
                return
            } else {
                EffectsMainFestManager.aManager.downloadAndSaveFmSeatManifestResource(currentManifest, false)
            }
        }
    }

    /**
     * 增量更新麦位装扮列表
     */
    private fun diffCheckManifest(currentVersion: Int, input: FmSeatDecorationManifest, callBack: Action<Int>?) {
        try {
            val newVersion = input.fm_dc_v
            // Same version: only check local files. New version: store it, then download its
            // resources.
            if (currentVersion == newVersion) {
                verifyManifest(callBack)
            } else {
                EffectsMainFestManager.aManager.saveFmSeatManifest(input)
                EffectsMainFestManager.aManager.downloadAndSaveFmSeatManifestResource(input, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.func(-1)
        }
    }

    /**
     * 处理错误
     */
    private fun dealWithError(callBack: Action<Int>?) {
        isChecking = false
        fetchTime += 1
        val maxFetchTime = 2
        // With maxFetchTime = 2, the first error (fetchTime 1) retries once and the second
        // (fetchTime 2) stops and gives the caller -1. Retries pass the caller's callback on.
        if (fetchTime >= maxFetchTime) {
            callBack?.func(-1)
            return
        }
        refreshSeatDecorationManifest(callBack)
    }
}
