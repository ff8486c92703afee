/*
 * Keeps the locally stored bless-card manifest in step with the server and decodes card bitmaps.
 * refreshBirthdayManifest requests the remote manifest and routes the response: a manifest goes to
 * diffCheckManifest, a null manifest to verifyManifest and an error to dealWithError.
 * diffCheckManifest verifies local data when revisions match, or else saves the new manifest and
 * downloads its resources. The isChecking flag and the fetchTime counter are object state shared
 * by all these calls.
 */
package cybemex.project.common.effect.blesscard

import android.graphics.Bitmap
import android.text.TextUtils

import com.garteria.PLog
import com.mirezo.action.Action

import java.io.IOException
import java.io.InputStream

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.BitmapDecodeUtils

object BlessCardEffectManager {

    private const val TAG = "BlessCardEffectManager"
    /**
     * Set when a refresh starts and cleared in the callback's finally block, so a call made while
     * a request is outstanding returns at once.
     */
    private var isChecking = false
    private var fetchTime = 0

    fun resetFetchTime() {
        fetchTime = 0
    }

    /**
     * callBack gets 0 when local data verifies with nothing missing, and -1 on a failed fetch or
     * an exception in diffCheckManifest; the download branches don't invoke it.
     */
    fun refreshBirthdayManifest(callBack: Action<Int>?) {
        if (isChecking) {
            return
        }
        isChecking = true
        // Read before the request and later compared with the fetched manifest's rev.
        val version = EffectsMainFestManager.aManager.getBlessCardVersion()
        ApiManager.GetBlessCardManiFest { result, e ->
            try {
                if (e == null) {
                    fetchTime = 0
                    if (result != null) {
                        diffCheckManifest(version, result, callBack)
                    } else {
                        verifyManifest(callBack)
                    }
                } else {
                    dealWithError(callBack)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                isChecking = false
            }
        }
    }

    private fun verifyManifest(callBack: Action<Int>?) {
        PLog.debug(TAG, "Need Check All BlessCard Data")
        val localManifest = EffectsMainFestManager.aManager.getBlessCardManifest()
        if (localManifest != null) {
            val result = EffectsMainFestManager.aManager.verifyBlessCardManifestData(localManifest)
            PLog.debug(TAG, "BlessCard result $result")
            // A non-empty verification result re-downloads the local manifest's resources; a null
            // or empty one counts as complete and reports 0.
            if (result != null && result.isNotEmpty()) {
                EffectsMainFestManager.aManager.downloadAndSaveBlessCardManifestResource(localManifest, false)
            } else {
                callBack?.func(0)
            }
        } else {
            // With no local manifest there is nothing to verify, so the stored version and
            // manifest are removed and the callback is not invoked.
            PLog.i(TAG, "BAD Action")
            EffectsMainFestManager.aManager.removeBlessCardVersion()
            EffectsMainFestManager.aManager.removeBlessCardManifest()
            isChecking = false
        }
    }

    private fun diffCheckManifest(version: Int, input: BlessCardManifest, callBack: Action<Int>?) {
        try {
            // For example, a stored version 3 and a fetched rev 3 re-verify local data, while a
            // fetched rev 4 is saved and downloaded.
            if (version == input.rev) {
                verifyManifest(callBack)
            } else {
                EffectsMainFestManager.aManager.saveBlessCardManifest(input)
                EffectsMainFestManager.aManager.downloadAndSaveBlessCardManifestResource(input, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.func(-1)
        }
    }

    private fun dealWithError(callBack: Action<Int>?) {
        isChecking = false
        // Counts failed fetches. A successful fetch or resetFetchTime sets it back to zero. The
        // caller gets -1 for each failed fetch.
        fetchTime++
        callBack?.func(-1)
        if (fetchTime >= 2) {
            return
        }
    }

    /**
     * Returns null for a null or empty url, or when no stream is found; the stream is closed
     * whether decoding returns or throws, and a close failure is only printed.
     */
    fun getBlessCardBitmap(url: String?): Bitmap? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        var inputStream: InputStream? = null
        try {
            inputStream = EffectsMainFestManager.GetBlessCardInputStream(url)
            if (inputStream == null) {
                return null
            }
            return BitmapDecodeUtils.decodeBitmap(inputStream)
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
