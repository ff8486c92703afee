/*
 * A runnable that, when run, deletes the disk-cache entry for one FileBean's url and cache type.
 */
package cybemex.project.common.download

import com.nornedex.cache.DiskLruCacheManager

/**
 * 文件删除任务
 */
class DeleteFileTask(private val fileBean: FileBean) : Runnable {
    override fun run() {
        DiskLruCacheManager.aCache.deleteCacheByUrl(fileBean.cacheType, fileBean.url)
    }

    companion object {
        private const val TAG = "DownloadManager";
    }

    /**
     * Equality follows FileBean, which compares url only, so the manager treats deletes of the
     * same url as duplicates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteFileTask

        if (fileBean != other.fileBean) return false

        return true
    }

    override fun hashCode(): Int {
        return fileBean.hashCode()
    }

}
