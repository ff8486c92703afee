/*
 * Queues music downloads by playlist and keeps at most TASK_MAX (two) items in the downloading
 * list at once. putData stores a playlist's list in mAllDataMap and calls startDownLoad, which
 * runs fillDownLoadingList. That method moves items from the current playlist's list into
 * mDownLoadingList, skipping any play_url already there, and starts the ones still waiting.
 * downLoadFinish removes a finished item from both structures and refills; downLoadError puts
 * running items back to waiting; resetDownLoadingMusic clears everything. Every method that
 * changes state posts its work to safeHandler, while getAllDataList and getDownLoadList read the
 * collections directly.
 */
package cybemex.project.music.musiccompany.download

import android.text.TextUtils

import com.garteria.PLog

import java.util.concurrent.ConcurrentHashMap

import cybemex.project.common.utils.SafeHandler
import cybemex.project.fmroom.FMReport
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.FMMusicDownLoader
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState

import org.greenrobot.eventbus.EventBus

object DownLoadAllController {
    private val TAG = "DownLoadAllController"
    /**
     * Upper bound on mDownLoadingList: the fill loop stops adding once the list reaches this size.
     */
    private val TASK_MAX = 2
    private val safeHandler = SafeHandler()
    /**
     * Playlist id to the items not yet moved into mDownLoadingList; the lists are the callers' own
     * objects and are changed in place.
     */
    private val mAllDataMap = ConcurrentHashMap<String, MutableList<MusicInfo>>()
    /**
     * Items picked for download; an item stays here until downLoadFinish matches its play_url or a
     * reset clears the list.
     */
    private val mDownLoadingList = mutableListOf<MusicInfo>()
    /**
     * An empty string means no playlist is being drained.
     */
    private var mCurrentPlistId = ""

    public fun putData(plistId: String, musicList: MutableList<MusicInfo>) {
        safeHandler.post { ->
            try {
                // Only the first playlist becomes current; later ones wait in the map until the
                // current one is used up.
                if (TextUtils.isEmpty(mCurrentPlistId)) {
                    mCurrentPlistId = plistId
                }
                // A second put with the same id replaces the queued list rather than appending to
                // it.
                mAllDataMap.put(plistId, musicList)
                startDownLoad()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    public fun startDownLoad() {
        safeHandler.post { ->
            try {
                if (mAllDataMap.isEmpty()) {
                    mCurrentPlistId = ""
                    return@post
                }
                fillDownLoadingList()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Recursive refill. If the current list is missing or empty, it is dropped and the method
     * either starts waiting items (map now empty) or switches playlist and retries. Otherwise
     * items are taken from the head of the list. Example with TASK_MAX 2, A=[a1], B=[b1,b2]: a1
     * moves and A is drained, so the method recurses, removes A and switches to B; b1 moves and
     * the list is full, so a1 and b1 start and b2 stays queued.
     */
    private fun fillDownLoadingList() {
        val dataArrayList = mAllDataMap[mCurrentPlistId]
        if (dataArrayList.isNullOrEmpty()) {
            mAllDataMap.remove(mCurrentPlistId)
            if (mAllDataMap.isEmpty()) {
                if (mDownLoadingList.isNullOrEmpty()) {
                    mCurrentPlistId = ""
                } else {
                    // Only STATE_DOWN_WAIT entries are started; entries already at STATE_DOWN_ING
                    // are not downloaded again.
                    for (data in mDownLoadingList) {
                        if (data.state == MusicState.STATE_DOWN_WAIT) {
                            FMMusicDownLoader.download(data)
                            data.state = MusicState.STATE_DOWN_ING
                            PLog.i(TAG, "start download2: ${data.song_name}${data.play_url}")
                            FMReport.report(FMReport.FM_ACTION_DOWNLOAD_UPLOAD_MUSIC)
                        }
                    }
                }
                return
            }
            // The map is non-empty here, so first() cannot throw. Which playlist comes next
            // follows ConcurrentHashMap iteration order, not insertion order.
            mCurrentPlistId = mAllDataMap.keys.first()
            fillDownLoadingList()
            return
        }
        val dataArrayList2 = mAllDataMap[mCurrentPlistId]
        dataArrayList2?.run {
            while (size > 0 && mDownLoadingList.size < TASK_MAX) {
                val next = this[0]
                // Rebuilt on each pass because the add below changes mDownLoadingList; duplicates
                // are detected by play_url only.
                val downLoadList = mDownLoadingList.map { it -> it.play_url }
                if (!downLoadList.contains(next.play_url)) {
                    mDownLoadingList.add(next)
                    remove(next)
                } else {
                    // already being downloaded, drop the duplicate entry
                    remove(next)
                }
            }
            // Downloads start here only when the list is full. A partly filled list reaches the
            // recursion below, and the empty-map branch starts its items.
            if (mDownLoadingList.size >= TASK_MAX) {
                for (data in mDownLoadingList) {
                    if (data.state == MusicState.STATE_DOWN_WAIT) {
                        FMMusicDownLoader.download(data)
                        data.state = MusicState.STATE_DOWN_ING
                        PLog.i(TAG, "start download1: ${data.song_name}${data.play_url}")
                        FMReport.report(FMReport.FM_ACTION_DOWNLOAD_UPLOAD_MUSIC)
                    }
                }
                return
            }
            // The current list is empty now, so this call removes it and moves on to the next
            // playlist.
            fillDownLoadingList()
        }
    }


    public fun downLoadFinish(musicInfo: MusicInfo) {
        safeHandler.post { ->
            try {
                if (mDownLoadingList.isNotEmpty()) {
                    // Removing by index inside the loop is fine only because of the break straight
                    // after it; at most one match is removed per list.
                    for (index in 0..(mDownLoadingList.size - 1)) {
                        if (TextUtils.equals(musicInfo.play_url, mDownLoadingList[index].play_url)) {
                            PLog.i(TAG, "download finish1 remove from mDownLoadingList: ${mDownLoadingList[index].song_name}${mDownLoadingList[index].play_url}")
                            mDownLoadingList.removeAt(index)
                            break
                        }
                    }
                }
                if (mAllDataMap.isNotEmpty()) {
                    for (key in mAllDataMap.keys) {
                        val dataArrayList = mAllDataMap[key]
                        if (dataArrayList.isNullOrEmpty()) {
                            continue
                        }
                        for (index in 0..(dataArrayList.size - 1)) {
                            if (TextUtils.equals(musicInfo.play_url, dataArrayList[index].play_url)) {
                                PLog.i(TAG, "download finish2 remove from mAllDataMap: ${dataArrayList[index].song_name}${dataArrayList[index].play_url}")
                                dataArrayList.removeAt(index)
                                break
                            }
                        }
                    }
                }
                // Called directly instead of through startDownLoad, so waiting items are still
                // started when the map is already empty.
                fillDownLoadingList()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Marks every running item as waiting again without restarting it; items restart only when a
     * later fillDownLoadingList pass reaches a start loop.
     */
    public fun downLoadError() {
        PLog.i(TAG, "downLoadError")
        safeHandler.post { ->
            try {
                if (mDownLoadingList.isNotEmpty()) {
                    for (data in mDownLoadingList) {
                        data.state = MusicState.STATE_DOWN_WAIT
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    public fun resetDownLoadingMusic() {
        PLog.i(TAG, "resetDownLoadingMusic")
        safeHandler.post { ->
            mDownLoadingList.forEach { it ->
                it.state = MusicState.STATE_DOWN_NON
                it.progress = 0
                MusicStock.refreshMusic(it)
            }
            mDownLoadingList.clear()
            // Read before mAllDataMap.clear() so that queued items are reset too, not only the
            // running ones.
            getAllDataList().forEach { it ->
                it.state = MusicState.STATE_DOWN_NON
                it.progress = 0
                MusicStock.refreshMusic(it)
            }
            mAllDataMap.clear()
            mCurrentPlistId = ""
            EventBus.getDefault().post(FMEvent.MusicDownLoadReset())
        }
    }

    /**
     * Builds a new list of the same MusicInfo objects, playlist by playlist in map iteration
     * order.
     */
    public fun getAllDataList(): MutableList<MusicInfo> {
        val dataList = mutableListOf<MusicInfo>()
        mAllDataMap.keys.forEach { it ->
            val arrayList = mAllDataMap[it]
            if (arrayList != null) {
                dataList.addAll(arrayList)
            }
        }
        return dataList
    }

    /**
     * Returns the live list, not a copy, and reads it outside safeHandler.
     */
    public fun getDownLoadList(): MutableList<MusicInfo> {
        return mDownLoadingList
    }
}
