/*
 * Keeps one downloaded web mini game per game type on local storage, checks it and serves it from
 * a local HTTP server. LoadMiniGame hands LoadMiniGameInner to a ThreadToolKit pool. That method
 * decides whether to reuse the unpacked files, unpack the zip again or download it anew. It bases
 * this on a record JSON beside the zip, holding the zip length, zip MD5 and URL MD5, and on a
 * manifest JSON of per-file MD5s inside the unpacked folder. A load ends in reportSuccess, which
 * registers each unpacked file on an AsyncHttpServer and hands its localhost URL to the observer,
 * or in reportError, which stops the server and deletes the game folder, or, when a freshly
 * written manifest fails its own check, in onCheckFailed alone. The server, kept in
 * mLocalHttpServer, is the shared state and is released before any new one starts.
 */
package cybemex.project.minigame.manager

import android.text.TextUtils

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.Environment
import com.garteria.PLog
import com.garteria.StorageToolKit
import com.garteria.ThreadToolKit
import com.garteria.transport.URLDownLoadToolKit
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.mirezo.JSONFileToolKit
import com.mirezo.MD5ToolKit
import com.mirezo.SocketToolKit
import com.mirezo.ZipFileToolKit

import java.io.File
import java.io.FileNotFoundException
import java.util.LinkedList

import cybemex.project.common.utils.MessageUtils
import cybemex.project.minigame.model.MiniGameMainFest
import cybemex.project.minigame.model.MiniGameZipRecord

object MiniGameManager {
    val TAG = "MiniGameManager"
    /**
     * Folder name handed to StorageToolKit.GetStoragePath to form the root R under which every
     * game type gets its own folder.
     */
    val MINI_GAME_ROOT_DIR = "mini_game"
    val MINI_GAME_FILE_ZIP = ".zip"
    /**
     * Appended only where a complete file name is needed for a File check or comparison; the
     * JSONFileToolKit calls get names without it.
     */
    val MINI_GAME_FILE_JSON = ".json"


    /**
     * Returns true only when the unpacked folder and the manifest hold exactly the same set of
     * files with equal MD5s: each file found must be listed with a matching hash, and each listed
     * key must still exist as a file. A missing folder throws FileNotFoundException, and a
     * manifest that parses to null ends in a NullPointerException, so callers wrap this in
     * try/catch.
     */
    private fun checkMiniGameMainfest(gameType: String): Boolean {
        val mainfestJSON = JSONFileToolKit.getDatafromFile(getMiniGameManifestPath(gameType), getMiniGameManiFestName(gameType))
        val mainfest = GsonHelper.getGson().fromJson(mainfestJSON, MiniGameMainFest::class.java)
        val mRootDir = getMiniGameDataMainDir(gameType)
        val file = File(mRootDir)
        // Name the manifest has relative to the data folder, e.g. chess_manifest.json for gameType
        // chess; it is skipped below because the manifest cannot list its own hash.
        val fileName = getMiniGameManiFestNameFull(gameType)
        if (!file.exists()) {
            throw FileNotFoundException()
        }
        val checkList = LinkedList<File>()
        val childList = file.listFiles()
        for (childFile in childList) {
            if (childFile.isDirectory) {
                checkList.add(childFile)
                continue
            }
            // Keys are paths relative to the data folder: with root R/chess/data/chess/, the file
            // R/chess/data/chess/js/a.js becomes js/a.js, the same form generateMiniGameMainfest
            // stores.
            val path = childFile.absolutePath.replace(mRootDir, "")
            if (!TextUtils.equals(fileName, path) && (!mainfest.itemList.containsKey(path) || !TextUtils.equals(mainfest.itemList[path]?.fileMD5, MD5ToolKit.getFileMD5(childFile)))) {
                printLog("${path} check failed")
                return false
            }
        }
        //从最外层逐渐往里面搜索
        while (!checkList.isEmpty()) {
            // first in first out
            val entranceDir = checkList.removeFirst()
            // Directories are queued and handled first in, first out, so files at any depth are
            // checked with the same rule as the top level.
            val fileList = entranceDir.listFiles()
            for (subFile in fileList) {
                if (subFile.isDirectory) {
                    checkList.add(subFile)
                    continue
                }
                val subpath = subFile.absolutePath.replace(mRootDir, "")
                if (!TextUtils.equals(fileName, subpath) && (!mainfest.itemList.containsKey(subpath) || !TextUtils.equals(mainfest.itemList[subpath]?.fileMD5, MD5ToolKit.getFileMD5(subFile)))) {
                    printLog("${subpath} check failed")
                    return false
                }
            }
        }
        // Reverse direction of the comparison: a file listed in the manifest but gone from disk
        // also fails the check.
        for (key in mainfest.itemList.keys) {
            if (!File(mRootDir + key).isFile) {
                printLog("${key} check failed")
                return false
            }
        }
        return true
    }

    /**
     * Writes a fresh manifest mapping each regular file's relative path to its MD5, walking the
     * folder the same breadth-first way as the check so the keys line up. Every file found is
     * hashed; on both routes that reach here the unpacked folder was just deleted and refilled, so
     * only files from the zip are listed.
     */
    private fun generateMiniGameMainfest(gameType: String) {
        val newMainFest = MiniGameMainFest()
        val itemMap = HashMap<String, MiniGameMainFest.MiniGameMainFestItem>()
        newMainFest.itemList = itemMap
        val mRootDir = getMiniGameDataMainDir(gameType)
        val file = File(mRootDir)
        if (!file.exists()) {
            throw FileNotFoundException()
        }
        val checkList = LinkedList<File>()
        val childList = file.listFiles()
        for (childFile in childList) {
            if (childFile.isDirectory) {
                checkList.add(childFile)
                continue
            }
            printLog("Find a File ${childFile.absolutePath}")
            val item = MiniGameMainFest.MiniGameMainFestItem()
            item.fileName = childFile.absolutePath.replace(mRootDir, "")
            item.fileMD5 = MD5ToolKit.getFileMD5(childFile)
            itemMap.put(item.fileName, item)
        }
        //从最外层逐渐往里面搜索
        while (!checkList.isEmpty()) {
            // first in first out
            val entranceDir = checkList.removeFirst()
            val fileList = entranceDir.listFiles()
            for (subFile in fileList) {
                if (subFile.isDirectory) {
                    checkList.add(subFile)
                    continue
                }
                printLog("Find a File ${subFile.absolutePath}")
                val item = MiniGameMainFest.MiniGameMainFestItem()
                item.fileName = subFile.absolutePath.replace(mRootDir, "")
                item.fileMD5 = MD5ToolKit.getFileMD5(subFile)
                itemMap.put(item.fileName, item)
            }
        }

        // Saved inside the data folder itself, which is why the check skips this name.
        val jsonStr = GsonHelper.getGson().toJson(newMainFest)
        JSONFileToolKit.saveDataToFile(getMiniGameManifestPath(gameType), getMiniGameManiFestName(gameType), jsonStr)
    }

    /**
     * For gameType chess this unpacks R/chess/chess.zip into R/chess/data/chess/; exceptions from
     * ZipFileToolKit propagate to UnZipAndCheck, which reports them.
     */
    private fun unZipMiniGameData(gameType: String) {
        val zipPath = getMiniGameZipAbsolutePath(gameType)
        val unZipPath = getMiniGameUnZipDir(gameType)
        printLog("zipPath=" + zipPath)
        printLog("unZipPath=" + unZipPath)
        ZipFileToolKit.unPackZip(zipPath, unZipPath)
    }

    /**
     * Progress reaches the observer through onDownloading, and the downloader is given a cancel
     * check that reads isCancel, answering false when there is no observer. A null result counts
     * as a failed download for the caller.
     */
    private fun downLoadZipFile(gameType: String, gameUrl: String, downloadPath: String, observer: MiniGameLoadObserver?): File? {
        return URLDownLoadToolKit.DownloadFile(gameUrl, downloadPath, {
            observer?.onDownloading(it)
        }, {
            observer?.isCancel() ?: false
        })
    }

    /**
     * Stores the zip's byte length, its MD5 and the MD5 of the source URL beside the zip, e.g.
     * R/chess/chess_record.json. OverallUpdate compares the URL hash and CheckZipDataIntegrity
     * compares all three. Any exception is printed and turned into false.
     */
    fun generateZipRecordJSONFile(gameType: String, gameUrl: String, file: File): Boolean {
        try {
            val record = MiniGameZipRecord()
            record.fileLongth = file.length()
            record.game_type = gameType
            record.urlMd5 = MD5ToolKit.getStringMD5(gameUrl)
            record.zipMd5 = MD5ToolKit.getFileMD5(file)
            val jsonStr = GsonHelper.getGson().toJson(record)
            JSONFileToolKit.saveDataToFile(getMiniGameDownloadMainDir(gameType), getMiniGameZipRecordFileName(gameType), jsonStr)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * LoadMiniGame posts work only while this is false; the finished task and reportBusy both set
     * it back to false.
     */
    private var mLocked = false
    /**
     * The single local server for the last loaded game; ReleaseLocalServer stops and clears it
     * before another is created and on every error report.
     */
    private var mLocalHttpServer: AsyncHttpServer? = null

    /**
     * Observer callbacks are invoked from inside the task handed to
     * ThreadToolKit.postIntoSinglePool, not from this call; the elapsed time is only logged.
     */
    fun LoadMiniGame(gameType: String, gameUrl: String, observer: MiniGameLoadObserver?) {
        //线程锁
        if (!mLocked) {
            ThreadToolKit.postIntoSinglePool(Runnable {
                val startTime = System.currentTimeMillis()
                LoadMiniGameInner(gameType, gameUrl, observer)
                val endTime = System.currentTimeMillis()
                printLog("Cost " + (endTime - startTime))
                mLocked = false
            })
        } else {
            reportBusy(observer)
        }
    }

    /**
     * Can be called repeatedly: with no server it only clears the field.
     */
    fun ReleaseLocalServer() {
        if (mLocalHttpServer != null) {
            mLocalHttpServer!!.stop()
        }
        mLocalHttpServer = null
    }

    /**
     * Registers every unpacked file, the manifest included, under a URL path made by replacing the
     * data-folder prefix with uploadPath, e.g. R/chess/data/chess/js/a.js served as
     * /chess/js/a.js. It uses the same breadth-first walk as the manifest code.
     */
    private fun upLoadLocalFileToServer(gameType: String, uploadPath: String, server: AsyncHttpServer) {
        val mRootDir = getMiniGameDataMainDir(gameType)
        val file = File(mRootDir)
        if (!file.exists()) {
            throw FileNotFoundException()
        }
        val checkList = LinkedList<File>()
        val childList = file.listFiles()
        for (childFile in childList) {
            if (childFile.isDirectory) {
                checkList.add(childFile)
                continue
            }
            val path = childFile.absolutePath.replace(mRootDir, uploadPath)
            server.directory(path, childFile)
            printLog("uploadPath " + path)
        }
        //从最外层逐渐往里面搜索
        while (!checkList.isEmpty()) {
            // first in first out
            val entranceDir = checkList.removeFirst()
            val fileList = entranceDir.listFiles()
            for (subFile in fileList) {
                if (subFile.isDirectory) {
                    checkList.add(subFile)
                    continue
                }
                val subpath = subFile.absolutePath.replace(mRootDir, uploadPath)
                server.directory(subpath, subFile)
                printLog("uploadPath " + subpath)
            }
        }
    }

    private fun reportSuccess(gameType: String, observer: MiniGameLoadObserver?) {
        ReleaseLocalServer()
        // The same prefix is used for the file routes and the reported URL, so that URL points at
        // the root of the unpacked folder.
        val uploadPath = "/$gameType/"
        val port = SocketToolKit.getAvailablePointRandom(9000, 10000)
        try {
            mLocalHttpServer = AsyncHttpServer()
            upLoadLocalFileToServer(gameType, uploadPath, mLocalHttpServer!!)
            mLocalHttpServer!!.listen(port)
        } catch (e: Exception) {
            e.printStackTrace()
            ReleaseLocalServer()
            if (observer != null) {
                observer.onError(MessageUtils.getString(R.string.mini_game_resource_loading_error))
            }
            return
        }

        if (observer != null) {
            observer.onCheckSuccess()
        }
        if (observer != null) {
            observer.onLoadFinish("http://localhost:$port$uploadPath")
        }
    }

    /**
     * Failures after the check stage end here: the observer gets the reason and the whole game
     * folder, zip and record included, is removed, so the next load finds no record and
     * OverallUpdate forces a download.
     */
    private fun reportError(gameType: String, reason: String, observer: MiniGameLoadObserver?) {
        ReleaseLocalServer()
        if (observer != null) {
            observer.onError(reason)
        }
        DeleteMiniGameFile(gameType)
    }

    /**
     * Reuses the unpacked files when the manifest check passes, and unpacks again when only the
     * zip and record still agree. It downloads when the record is missing or was made for another
     * URL, or when the zip no longer matches it.
     */
    private fun LoadMiniGameInner(gameType: String, gameUrl: String, observer: MiniGameLoadObserver?) {
        val downLoadPath = getMiniGameDownloadZipDir(gameType)
        if (observer != null) {
            observer.onLoadStart()
        }
        //进行三个方面的校验
        //判断是否需要全局更新
        if (OverallUpdate(gameType, gameUrl)) {
            printLog("need Refresh All")
            ForceRefreshMiniGameTypeData(downLoadPath, gameType, gameUrl, observer)
        } else {
            printLog("don't need Refresh All")
            if (observer != null) {
                observer.onChecking()
            }
            //有两种方式，先校验Mainfest，如果通过了，就证明解压没问题
            //否则校验zip包
            //开始01校验
            var check0_mainfest = false
            // Exceptions count as a failed check here, e.g. a missing data folder or manifest, so
            // control falls through to the zip check instead of reporting an error.
            try {
                check0_mainfest = checkMiniGameMainfest(gameType)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (check0_mainfest) {
                //check0通过 直接完成校验
                reportSuccess(gameType, observer)
            } else {
                //check0未通过，进行02校验
                var check1_data = false
                try {
                    check1_data = CheckZipDataIntegrity(gameType, gameUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (check1_data) {
                    //02校验通过，删除解压目录，重新解压
                    try {
                        // Old unpacked files are removed first so that leftover files do not enter
                        // the new manifest or get served.
                        deleteFile(File(getMiniGameUnZipDir(gameType)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    UnZipAndCheck(downLoadPath, gameType, gameUrl, observer)
                } else {
                    //02校验未通过
                    ForceRefreshMiniGameTypeData(downLoadPath, gameType, gameUrl, observer)
                }
            }
        }
    }

    /**
     * Deletes R/chess and everything in it before downloading to downLoadPath. A download
     * exception, a null file and a failed record write each end in reportError. Otherwise the
     * record is written before unpacking, so a later load can reuse the zip through
     * CheckZipDataIntegrity.
     */
    private fun ForceRefreshMiniGameTypeData(downLoadPath: String, gameType: String, gameUrl: String, observer: MiniGameLoadObserver?) {
        val downLoadDir = File(downLoadPath)
        //如果有目录先删除目录
        if (downLoadDir.exists()) {
            deleteFile(downLoadDir)
        } else if (downLoadDir.isDirectory) {
            downLoadDir.mkdirs()
        }
        //重新下载安装包zip
        if (observer != null) {
            observer.onDownloadingStart()
        }
        var zipFile: File? = null
        try {
            zipFile = downLoadZipFile(gameType, gameUrl, downLoadPath, observer)
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            return
        }

        if (zipFile == null) {
            //下载失败
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            return
        }

        if (observer != null) {
            observer.onDownloadingFinish()
        }

        if (observer != null) {
            observer.onGenerateZipRecord()
        }
        //生成记录文件
        val result = generateZipRecordJSONFile(gameType, gameUrl, zipFile)
        if (!result) {
            //生成记录文件失败
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            return
        }

        if (observer != null) {
            observer.onGenerateZipRecordDone()
        }

        UnZipAndCheck(downLoadPath, gameType, gameUrl, observer)
    }


    /**
     * Unpacks, writes a new manifest and checks the files against it at once. Unpack errors,
     * manifest errors and a check that throws go to reportError. A check that just returns false
     * sends only onCheckFailed and leaves the files, so the next load tries the zip route again.
     */
    private fun UnZipAndCheck(downLoadPath: String, gameType: String, gameUrl: String, observer: MiniGameLoadObserver?) {
        //解压到指定目录
        if (observer != null) {
            observer.onUnZipping()
        }

        try {
            unZipMiniGameData(gameType)
        } catch (e: Exception) {
            //如果解压失败，报错并删除文件
            e.printStackTrace()
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            return
        }

        if (observer != null) {
            observer.onUnZipDone()
        }
        //生成mainfest文件
        if (observer != null) {
            observer.onGenerateManifest()
        }
        try {
            generateMiniGameMainfest(gameType)
        } catch (e: Exception) {
            //如果mainfest失败
            e.printStackTrace()
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            return
        }

        if (observer != null) {
            observer.onGenerateManifestDone()
        }

        if (observer != null) {
            observer.onChecking()
        }
        var check_0 = false
        try {
            check_0 = checkMiniGameMainfest(gameType)
        } catch (e: Exception) {
            e.printStackTrace()
            // On this path the observer gets onError first and then onCheckFailed.
            reportError(gameType, MessageUtils.getString(R.string.mini_game_resource_loading_error), observer)
            if (observer != null) {
                observer.onCheckFailed()
            }
            return
        }

        if (check_0) {
            //校验成功
            reportSuccess(gameType, observer)
        } else {
            //校验失败
            if (observer != null) {
                observer.onCheckFailed()
            }
        }
    }

    /**
     * Returns true, meaning download again, when the record file is absent, parses to null, was
     * made for a different URL, or reading it throws; only a readable record with the same URL
     * hash returns false. The zip itself is not examined here.
     */
    private fun OverallUpdate(gameType: String, gameUrl: String): Boolean {
        //进行三个方面的校验
        //首先判断是否需要全局更新
        //记录文件：如果记录不一致，那么则全局更新
        try {

            // Existence is tested on the full name ending in .json, while JSONFileToolKit is
            // handed the name without it.
            val recordFile = File(getMiniGameZipRecordFilePath(gameType) + getMiniGameZipRecordFileNameFull(gameType))
            if (recordFile.exists()) {
                val recordJSON = JSONFileToolKit.getDatafromFile(getMiniGameZipRecordFilePath(gameType), getMiniGameZipRecordFileName(gameType))
                val record = GsonHelper.getGson().fromJson(recordJSON, MiniGameZipRecord::class.java)
                if (record == null) {
                    return true
                }
                val gameUrlMd5 = MD5ToolKit.getStringMD5(gameUrl)
                if (!TextUtils.equals(gameUrlMd5, record.urlMd5)) {
                    return true
                }
            } else {
                //记录文件都不存在，说明可能下载未完成，直接全局更新
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }

        return false
    }

    /**
     * Returns true only when the zip and the record both exist and the zip's MD5, the URL's MD5
     * and the zip's byte length all equal the recorded values. Exceptions from reading or parsing
     * are not caught here; LoadMiniGameInner catches them and treats them as failure.
     */
    fun CheckZipDataIntegrity(gameType: String, gameUrl: String): Boolean {
        val zipFileName = File(getMiniGameZipAbsolutePath(gameType))
        //记录文件：如果记录不一致，那么重新下载
        val recordFile = File(getMiniGameZipRecordFilePath(gameType) + getMiniGameZipRecordFileNameFull(gameType))
        if (!zipFileName.exists() || !recordFile.exists()) {
            return false
        }
        //记录检测
        val recordJSON = JSONFileToolKit.getDatafromFile(getMiniGameZipRecordFilePath(gameType), getMiniGameZipRecordFileName(gameType))
        val record = GsonHelper.getGson().fromJson(recordJSON, MiniGameZipRecord::class.java)
        if (record == null) {
            return false
        }
        val localZipMd5 = MD5ToolKit.getFileMD5(zipFileName)
        if (!TextUtils.equals(localZipMd5, record.zipMd5)) {
            return false
        }
        val localUrlMd5 = MD5ToolKit.getStringMD5(gameUrl)
        if (!TextUtils.equals(localUrlMd5, record.urlMd5)) {
            return false
        }
        return if (zipFileName.length() != record.fileLongth) {
            false
        } else true

    }

    @Deprecated("For now")
    private fun getMiniGameLoadUrl(gameType: String): String {
        return getMiniGameDataMainDir(gameType)
    }

    /**
     * E.g. chess_manifest; MINI_GAME_FILE_MANIFEST_JSON is declared further down but is set when
     * the object initializes, before any of these calls run.
     */
    fun getMiniGameManiFestName(gameType: String): String {
        return gameType + MINI_GAME_FILE_MANIFEST_JSON
    }

    fun getMiniGameManiFestNameFull(gameType: String): String {
        return getMiniGameManiFestName(gameType) + MINI_GAME_FILE_JSON
    }

    fun getMiniGameManifestPath(gameType: String): String {
        return getMiniGameDataMainDir(gameType)
    }

    /**
     * The manifest lives in the unpacked folder, so the data dir and the manifest path are both
     * that folder.
     */
    fun getMiniGameDataMainDir(gameType: String): String {
        return getMiniGameUnZipDir(gameType)
    }

    val MINI_GAME_FILE_MANIFEST_JSON = "_manifest"
    val MINI_GAME_FILE_RECORD_JSON = "_record"
    fun getMiniGameZipRecordFileName(gameType: String): String {
        return gameType + MINI_GAME_FILE_RECORD_JSON
    }

    fun getMiniGameZipRecordFileNameFull(gameType: String): String {
        return gameType + MINI_GAME_FILE_RECORD_JSON + MINI_GAME_FILE_JSON
    }

    fun getMiniGameZipRecordFilePath(gameType: String): String {
        return getMiniGameDownloadMainDir(gameType)
    }

    /**
     * E.g. R/chess/data/chess/. The trailing separator makes the prefix replacement in the folder
     * walks yield relative paths with no leading separator.
     */
    fun getMiniGameUnZipDir(gameType: String): String {
        return getMiniGameDownloadMainDir(gameType) + "data" + File.separator + gameType + File.separator
    }

    fun getMiniGameZipAbsolutePath(gameType: String): String {
        return getMiniGameDownloadMainDir(gameType) + gameType + MINI_GAME_FILE_ZIP
    }

    /**
     * E.g. R/chess/, the folder that holds the zip, the record and the data subfolder.
     */
    fun getMiniGameDownloadMainDir(gameType: String): String {
        return getMiniGameRootDir() + File.separator + gameType + File.separator
    }

    /**
     * The same folder without the trailing separator; it is the download target and what
     * DeleteMiniGameFile and ForceRefreshMiniGameTypeData remove.
     */
    fun getMiniGameDownloadZipDir(gameType: String): String {
        return getMiniGameRootDir() + File.separator + gameType
    }

    fun getMiniGameRootDir(): String {
        return StorageToolKit.GetStoragePath(Environment.GetAppContext(), MINI_GAME_ROOT_DIR)
    }

    private fun reportBusy(observer: MiniGameLoadObserver?) {
        if (observer != null) {
            observer.onBusy()
        }
        mLocked = false
    }

    private fun printLog(info: String) {
        PLog.i(TAG, info)
    }

    /**
     * On a full download the calls come in this order: onLoadStart, onDownloadingStart,
     * onDownloading repeatedly, onDownloadingFinish, onGenerateZipRecord, onGenerateZipRecordDone,
     * onUnZipping, onUnZipDone, onGenerateManifest, onGenerateManifestDone, onChecking,
     * onCheckSuccess, onLoadFinish. A reuse skips everything between onLoadStart and onChecking.
     */
    interface MiniGameLoadObserver {
        // 开始加载状态mini_game
        fun onLoadStart()

        //有为小游戏在加载；
        fun onBusy()

        //进行校验
        fun onChecking()

        //校验失败
        fun onCheckFailed()

        //开始下载
        fun onDownloadingStart()

        //下载进度
        fun onDownloading(percent: Float)

        //下载完成
        fun onDownloadingFinish()

        //生成记录
        fun onGenerateZipRecord()

        //生成记录完成
        fun onGenerateZipRecordDone()

        //开始解压
        fun onUnZipping()

        //解压完成
        fun onUnZipDone()


        //生成mainfest文件
        fun onGenerateManifest()

        //生成完成mainfest文件
        fun onGenerateManifestDone()


        //校验通过
        fun onCheckSuccess()

        //加载完成
        fun onLoadFinish(storgePath: String)

        //发生错误
        fun onError(reason: String)

        //是否取消
        fun isCancel(): Boolean
    }

    /**
     * Deletes children before their directory because File.delete does not remove a non-empty
     * directory; the results of delete are ignored.
     */
    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            for (each in file.listFiles()) {
                deleteFile(each)
            }
            file.delete()
        } else if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Removes R/chess with everything in it; failures are only printed.
     */
    fun DeleteMiniGameFile(gameType: String) {
        try {
            val downLoadPath = getMiniGameDownloadZipDir(gameType)
            deleteFile(File(downLoadPath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
