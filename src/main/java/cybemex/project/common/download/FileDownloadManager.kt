/*
 * Runs download and delete tasks for cached files on one shared thread pool. Each call wraps its
 * arguments in a FileBean, then in a task, and hands it to the executor. A request is skipped when
 * an equal task is still waiting in the queue.
 */
package cybemex.project.common.download

import com.garteria.PLog

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object FileDownloadManager {

    private const val TAG = "DownloadManager";

    /**
     * For example, 4 processors give 4*2+1 = 9 threads.
     */
    private val coreCount = Runtime.getRuntime().availableProcessors() * 2 + 1
    private val queue = LinkedBlockingQueue<Runnable>();
    /**
     * Core and max sizes are equal and the queue is unbounded, so coreCount tasks run at once and
     * the rest wait instead of being rejected.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(coreCount, coreCount, 60L, TimeUnit.SECONDS, queue)


    init {
        // Lets even core threads end after 60 idle seconds.
        executor.allowCoreThreadTimeOut(true)
        PLog.w(TAG, "DownloadThread: this coreCount is $coreCount")
    }

    fun downloadFile(url: String, cacheType: String,force: Boolean) {
        //添加任务
        val fileBean = FileBean(url, cacheType,force)
        val downloadFileTask = DownloadFileTask(fileBean)
        // contains sees only waiting tasks, not running ones, so the same url can still start
        // again while it is downloading.
        if (queue.contains(downloadFileTask)) {
            PLog.debug(TAG, "DownloadFile: this is file {$fileBean} is added" )
            PLog.debug(TAG,"queue size is "+queue.size)
            return;
        }
        PLog.debug(TAG, "DownloadFile: this is file {$fileBean} add success" )
        PLog.debug(TAG,"queue size is "+queue.size)
        executor.execute(downloadFileTask)
    }

    fun deleteFile(url: String, cacheType: String) {
        val fileBean = FileBean(url, cacheType)
        val deleteFileTask = DeleteFileTask(fileBean)
        if (queue.contains(deleteFileTask)) {
            PLog.debug(TAG, "DeleteFile: this is file {$fileBean} is added" )
            PLog.debug(TAG,"queue size is "+queue.size)
            return;
        }
        PLog.debug(TAG, "DeleteFile: this is file {$fileBean} add success" )
        PLog.debug(TAG,"queue size is "+queue.size)
        executor.execute(deleteFileTask)
    }


}
