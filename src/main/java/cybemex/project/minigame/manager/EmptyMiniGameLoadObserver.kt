/*
 * Logs each stage of a mini game load through PLog.i under the tag "MiniGameManager" and takes no
 * other action. It implements MiniGameManager.MiniGameLoadObserver. Because the class is open, a
 * subclass can override only the callbacks it cares about and keep logging for the rest. Its
 * isCancel always answers false, so a load it observes is never asked to stop.
 */
package cybemex.project.minigame.manager

import com.garteria.PLog

open class EmptyMiniGameLoadObserver : MiniGameManager.MiniGameLoadObserver {

    companion object {
        val TAG = "MiniGameManager"
    }

    override fun onBusy() {
        printLog("onBusy")
    }

    override fun onDownloadingStart() {
        printLog("onDownloadingStart")
    }

    override fun onDownloading(percent: Float) {
        printLog("onDownloading " + percent)
    }

    override fun onDownloadingFinish() {
        printLog("onDownloadingFinish ")
    }

    override fun onLoadStart() {
        printLog("onLoadStart ")
    }

    override fun onChecking() {
        printLog("onChecking")
    }

    override fun onCheckSuccess() {
        printLog("onCheckSuccess")
    }

    override fun onCheckFailed() {
        printLog("onCheckFailed")
    }

    /**
     * The reason is appended with no separator, so a reason "timeout" is logged as
     * "onErrortimeout".
     */
    override fun onError(reason: String) {
        printLog("onError" + reason)
    }

    override fun onUnZipDone() {
        printLog("onUnZipDone")
    }

    override fun onUnZipping() {
        printLog("onUnZipping")
    }

    /**
     * Returning false tells the loader never to cancel; override this to let a caller abort a load
     * in progress.
     */
    override fun isCancel(): Boolean {
        return false
    }

    override fun onLoadFinish(url: String) {
        printLog("onLoadFinish " + url)
    }

    override fun onGenerateManifest() {
        printLog("onGenerateManifest")
    }

    override fun onGenerateManifestDone() {
        printLog("onGenerateManifestDone")
    }

    override fun onGenerateZipRecord() {
        printLog("onGenerateZipRecord")
    }

    override fun onGenerateZipRecordDone() {
        printLog("onGenerateZipRecordDone")
    }

    private fun printLog(info: String) {
        PLog.i(TAG, info)
    }
}
