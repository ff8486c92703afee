/*
 * Runs mini game zip downloads on a worker pool, one at a time per game type, and reports their
 * progress to registered observers. beginDownload skips a type that is already downloading or
 * whose data passes MiniGameManager's integrity check. Otherwise it deletes the old files, stores
 * a record and queues a MiniGameDownloadTask. The task downloads into the type's zip dir, writes
 * the zip record JSON and then reports finish or error. Observer callbacks, progress updates and
 * record removal are all posted to the UI thread through UIActuator. A record in the shared map
 * marks a download as in progress, and decorMiniGameList reads the same map to set list flags.
 */
package cybemex.project.minigame.manager

import com.garteria.PLog
import com.garteria.ThreadToolKit
import com.garteria.UIActuator
import com.garteria.transport.URLDownLoadToolKit
import com.mirezo.action.Action
import com.mirezo.action.Filter

import java.io.File

import cybemex.project.common.model.minigame.MiniGameItem

object MiniGameDownloadManager {

    val TAG = "MiniGameDownloadManager"
    /**
     * Keyed by game type. A type has an entry only while its download is queued or running,
     * because finish and error both remove it.
     */
    private val mMiniGameRecord = mutableMapOf<String, MiniGameDownloadRecord>()
    private val mObserver = mutableListOf<MiniGameDownloadObserver>()

    /**
     * A null list is ignored. Items are changed in place, with checkProgress returning -1 only
     * when no record exists for that type.
     */
    fun decorMiniGameList(list: List<MiniGameItem>?) {
        if (list == null) {
            return
        }

        // games without an active download record are treated as finished
        list.forEach {
            val type = it.type
            if (checkProgress(type) == -1) {
                it.isDownloading = false
                it.isFinish = true
            } else {
                it.isDownloading = true
                it.isFinish = false
            }
        }
    }

    /**
     * Passes itself to DownloadFile as both the progress Action and the Filter, so one object
     * holds the type and URL for every callback.
     */
    class MiniGameDownloadTask(var mType: String,
                               var mDownloadUrl: String) : Runnable, Action<Float>, Filter {

        override fun run() {
            try {
                UIActuator.post {
                    mObserver.forEach {
                        it.onDownloadStart(mType)
                    }
                }

                val miniGameDownloadZipDir = MiniGameManager.getMiniGameDownloadZipDir(mType)
                val file = URLDownLoadToolKit.DownloadFile(mDownloadUrl, miniGameDownloadZipDir, this, this)
                if (file == null) {
                    reportError(NullPointerException("Download file is null"))
                    return
                }

                // A download counts as failed if writing the zip record for the file returns
                // false; the file is left in place for beginDownload to delete on the next
                // attempt.
                if (!MiniGameManager.generateZipRecordJSONFile(mType, mDownloadUrl, file)) {
                    reportError(IllegalArgumentException("resource check failed"))
                    return
                }

                // The record is removed only when this posted block runs, so checkIsDownloading
                // stays true until the UI thread handles it.
                UIActuator.post {
                    mObserver.forEach {
                        it.onDownloadFinish(mType)
                    }
                    mMiniGameRecord.remove(mType)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reportError(e)
            }
        }

        /**
         * Removing the record lets a later beginDownload for the same type start again.
         */
        private fun reportError(e: Exception) {
            UIActuator.post {
                mObserver.forEach {
                    it.onDownloadError(mType, e)
                }
                mMiniGameRecord.remove(mType)
            }
        }

        // progress is only published on whole multiples of 10
        override fun func(value: Float?) {

            // toInt truncates, so 30.7 gives 30 and is published, while 35.2 is not; 30.1 and 30.9
            // both publish 30, so observers may see one value more than once.
            if (value != null && value.toInt() % 10 == 0) {
                UIActuator.post {
                    // If the record is already gone, only the stored progress is skipped and
                    // observers are still notified.
                    mMiniGameRecord[mType]?.run {
                        downloadProgress = value.toInt()
                    }

                    mObserver.forEach {
                        it.onDownloadProgress(mType, value.toInt())
                    }
                }
            }
        }

        override fun filter(): Boolean {
            return false
        }
    }

    fun addObserver(observer: MiniGameDownloadObserver?) {
        if (observer == null) {
            return
        }
        mObserver.add(observer)
    }

    fun removeObserver(observer: MiniGameDownloadObserver?) {
        if (observer == null) {
            return
        }
        mObserver.remove(observer)
    }

    /**
     * Checks run in order: an active download wins first, then a passing integrity check; only
     * after both fail are the old files deleted.
     */
    fun beginDownload(gameType: String, gameDownloadUrl: String) {
        if (checkIsDownloading(gameType)) {
            printLog("this ${gameType} is downloading")
            return
        }

        if (checkDownloaded(gameType, gameDownloadUrl)) {
            printLog("this ${gameType} has been download")
            return
        }

        MiniGameManager.DeleteMiniGameFile(gameType)
        val record = MiniGameDownloadRecord(gameType, gameDownloadUrl)
        // The record is stored before the task is queued, so a second call made at once sees the
        // type as downloading and returns early.
        mMiniGameRecord[gameType] = record
        // Setting 0 here makes checkProgress return 0 instead of -1, so decorMiniGameList marks
        // the game as downloading before any progress arrives.
        record.downloadProgress = 0
        ThreadToolKit.postIntoWorkerPool(MiniGameDownloadTask(gameType, gameDownloadUrl))
    }

    fun checkDownloaded(gameType: String, gameDownloadUrl: String): Boolean {
        return MiniGameManager.CheckZipDataIntegrity(gameType, gameDownloadUrl)
    }

    fun checkIsDownloading(gameType: String): Boolean {
        return mMiniGameRecord[gameType] != null
    }

    fun checkProgress(gameType: String): Int {
        return mMiniGameRecord[gameType]?.run {
            downloadProgress
        } ?: -1
    }

    class MiniGameDownloadRecord(var mType: String,
                                 var mDownloadUrl: String) {
        /**
         * Starts at -1, the same value checkProgress uses when no record exists.
         */
        var downloadProgress: Int = -1
    }

    interface MiniGameDownloadObserver {
        fun onDownloadStart(gameType: String)
        fun onDownloadProgress(gameType: String, progress: Int)
        fun onDownloadFinish(gameType: String)
        fun onDownloadError(gameType: String, e: Exception)
    }

    private fun printLog(info: String) {
        PLog.i(TAG, info)
    }

    /**
     * Logs only the callback name and progress, leaving out the game type and the exception.
     */
    public class SimpleDownloadObserver : MiniGameDownloadObserver {
        override fun onDownloadStart(gameType: String) {
            printLog("onDownloadStart")
        }

        override fun onDownloadProgress(gameType: String, progress: Int) {
            printLog("onDownloadProgress:" + progress)
        }

        override fun onDownloadFinish(gameType: String) {
            printLog("onDownloadFinish")
        }

        override fun onDownloadError(gameType: String, e: Exception) {
            printLog("onDownloadError")
        }
    }
}
