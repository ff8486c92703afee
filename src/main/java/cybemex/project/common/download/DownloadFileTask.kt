/*
 * A runnable that downloads one FileBean's url into the disk cache. It skips the download when
 * data is already cached, unless the bean is forced. Equality by FileBean lets the manager spot a
 * duplicate waiting task.
 */
package cybemex.project.common.download

import com.garteria.PLog
import com.nornedex.cache.DiskLruCacheManager

/**
 * 文件下载任务
 */
class DownloadFileTask(private val fileBean: FileBean) : Runnable {
    override fun run() {
        PLog.debug(TAG, "DownloadFile: this file {$fileBean} start" )
        //如果没下载过的话，才进行下载
        if (fileBean.force || (DiskLruCacheManager.aCache.getLengthFromCacheByUrl(fileBean.cacheType, fileBean.url) <= 0)) {
            DiskLruCacheManager.aCache.downloadUrlResourceToCache(fileBean.cacheType, fileBean.url)
        } else {
            PLog.debug(TAG, "DownloadFile: this file {$fileBean} resource has been download" )
            // Returning here skips the end log, so that line appears only after a download.
            return
        }
        PLog.debug(TAG, "DownloadFile: this file {$fileBean} end" )
    }

    companion object {
        private const val TAG = "DownloadManager";
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DownloadFileTask

        if (fileBean != other.fileBean) return false

        return true
    }

    override fun hashCode(): Int {
        return fileBean.hashCode()
    }

}
