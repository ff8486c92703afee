/*
 * Keeps the app's in-memory music libraries (the ordered play queue, downloaded songs, several
 * server-fed lists and user playlists) and keeps each song's download state in step with the
 * database behind dbHelper. Server lists come in through the refresh methods, which copy matching
 * database state onto incoming items before appending them. Single-song changes fan out to every
 * list through refreshMusic, refreshByLikeMusic and deleteMusic. The queue drives playback order
 * through getNextRankMusic, which reads PLAY_MODE from SP and uses randomPool as a
 * draw-without-replacement pool of queue positions; results are announced on the default EventBus,
 * and many methods print and swallow any exception.
 */
package cybemex.project.music

import android.text.TextUtils
import com.R
import com.garteria.PLog
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.cybemex.lib_tools.network.SP
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import cybemex.project.MainApplication
import cybemex.project.UserMonitor
import cybemex.project.common.db.MusicInfoDaoHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import org.greenrobot.eventbus.EventBus

object MusicStock {
    val TAG = "FMMusicStock"
    /**
     * Sent as the second value of each per-song FMDownLoadEvent in the bulk addRank; the closing
     * event of that call carries the song count in the same slot instead.
     */
    const val MAX_RANK = -100
    const val maxRank = 100

    val musicList = ArrayList<MusicListInfo>()
    /**
     * No locking, unlike the song lists below; randomPool holds positions into this list, so it
     * must be rebuilt whenever this list changes size or order.
     */
    private val rankList = LinkedList<MusicInfo>() // 排好序的播放片库
    /**
     * The synchronizedList wrapper locks single calls only, so every loop over this list here runs
     * inside synchronized(downLoadedList).
     */
    private val downLoadedList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 本地音频库
    val resourceList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 资源库
    val uploadList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 上传库
    val stockList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 收藏库（点歌）
    val shareList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 好友分享库
    val squareList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 广场库
    /**
     * Snapshot of all database rows for refreshLikeMusicStock; filled once on first use and reused
     * until clearTempMusicList or destroy empties it.
     */
    private var tempAllMusicList: MutableList<MusicInfo> = Collections.synchronizedList(ArrayList()) // 临时
    /**
     * Holds the queue positions not yet drawn in random mode; for a 3-song queue it starts as [0,
     * 1, 2].
     */
    private val randomPool = ArrayList<Int>() // 随机池
    /**
     * Read once, when the object is first touched, so MainApplication's instance must already
     * exist by then.
     */
    private val dbHelper: MusicInfoDaoHelper = MainApplication.getInstance().musicInfoDaoHelper
    /**
     * Set false by init and true only after refreshDownLoaded has reloaded the local list on the
     * worker pool.
     */
    var initFinish = false

    /**
     * Returns the live queue, not a copy, so callers that change it bypass the state and database
     * updates and the randomPool rebuild done here.
     */
    fun getRankMicList(): LinkedList<MusicInfo> {
        return rankList
    }

    /**
     * 预初始化本地的下载状态
     */
    fun preInit() {
        // Runs on the worker pool, so it returns before the database initialisation has finished.
        ThreadToolKit.postIntoWorkerPool(Runnable { initDownLoaded() })
    }

    fun init() {
        // Cleared before posting, so readers see false for the whole time the background reload is
        // running.
        initFinish = false
        ThreadToolKit.postIntoWorkerPool(Runnable { refreshDownLoaded() })
    }

    /**
     * 添加台上排序
     */
    fun addRank(music: MusicInfo) {
        try {
            // A song already in the queue, matched by obtainOnlyId, is ignored, so adding it twice
            // changes nothing.
            for (cache in rankList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    return
                }
            }
            val canRank = canRank()
            if (canRank) {
                music.state = MusicState.STATE_DOWN_RANKED
                rankList.add(music)
                // The queued state is written to the database as well as set on the object, so it
                // survives a reload from dbHelper.
                dbHelper.update(music.obtainOnlyId(), music.id, music.state)
                resetRandomPool()
            } else {
                ToastToolKit.showShort(R.string.str_fm_tips_max_30)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 添加所有歌曲进入播放列表
     */
    fun addRank(music: List<MusicInfo>?) {
        try {
            if (music != null) {
                // Replaces the whole queue: each current entry is first set back to
                // STATE_DOWN_FINISH in memory and in the database. A null list leaves the queue
                // untouched.
                for (beat in rankList) {
                    beat.state = MusicState.STATE_DOWN_FINISH
                    dbHelper.update(beat.obtainOnlyId(), beat.id, MusicState.STATE_DOWN_FINISH)
                }
                rankList.clear()
                //停止播放保证列表唯一性
                if (UserMonitor.isInFMRoom()) {
                    ContextHelper.getFMRoomContext()?.getMusicPlayer()?.stop(false)
                }
                if (UserMonitor.isInVoiceRoom()) {
                    VoiceRoomDataSourceManager.getInstance().musicPlayContext.getMusicPlayer()?.stop(false)
                }
                // Unlike the single-song overload, this loop does not skip duplicates, so a song
                // listed twice in the input is queued twice.
                for (cache in music) {
                    val canRank = canRank()
                    if (canRank) {
                        cache.state = MusicState.STATE_DOWN_RANKED
                        rankList.add(cache)
                        dbHelper.update(cache.obtainOnlyId(), cache.id, cache.state)
                        EventBus.getDefault().post(FMEvent.FMDownLoadEvent(cache, MAX_RANK, FMEvent.RANK_ALL))
                    }
                }
                // Sent after the per-song events, with no song and the input size; the count
                // includes songs that canRank would have rejected.
                EventBus.getDefault().post(FMEvent.FMDownLoadEvent(null, music.size, FMEvent.RANK_ALL))
                resetRandomPool()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 删除台上音乐
     */
    fun removeRank(bean: MusicInfo) {
        try {
            bean.state = MusicState.STATE_DOWN_FINISH
            // Finds the entry by MusicInfo equality rather than obtainOnlyId; when nothing
            // matches, the state and database are still updated.
            rankList.remove(bean)
            dbHelper.update(bean.obtainOnlyId(), bean.id, bean.state)
            resetRandomPool()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true unconditionally; both addRank overloads ask it once per song.
     */
    fun canRank(): Boolean {
        return true
    }

    fun initDownLoaded() {
        dbHelper.initAllMusicAndReturn()
    }

    private fun refreshDownLoaded() {
        try {
            // Clears first, then reloads every database row, so the list ends up as an exact copy
            // of the table. The posted event carries the row count.
            downLoadedList.clear()
            val items = dbHelper.queryForAll()
            downLoadedList.addAll(items)
            initFinish = true
            EventBus.getDefault().post(FMEvent.MusicRefreshDownLoaded(items.size))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新资源库
     */
    fun refreshResourceStock(clear: Boolean, newDatas: Collection<MusicInfo>) {
        try {
            if (clear) {
                resourceList.clear()
            }
            // Every incoming item is compared with every database row, so the cost grows as items
            // × rows. A matching row's state is copied onto the incoming object, and with
            // clear=false the items are appended without checking whether they are already
            // present.
            val list = dbHelper.queryForAll()
            for (music in newDatas) {
                for (cache in list) {
                    if (music.fuckSame(cache)) {
                        music.refreshState(cache)
                    }
                }
            }
            resourceList.addAll(newDatas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新上传库
     */
    fun refreshUploadStock(clear: Boolean, newDatas: Collection<MusicInfo>) {
        try {
            if (clear) {
                uploadList.clear()
            }
            // Same merge as refreshResourceStock, applied to uploadList.
            val list = dbHelper.queryForAll()
            for (music in newDatas) {
                for (cache in list) {
                    if (music.fuckSame(cache)) {
                        music.refreshState(cache)
                    }
                }
            }
            uploadList.addAll(newDatas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新分享库
     */
    fun refreshShareList(clear: Boolean, newDatas: Collection<MusicInfo>) {
        try {
            if (clear) {
                shareList.clear()
            }
            // Same merge, applied to shareList.
            val list = dbHelper.queryForAll()
            for (music in newDatas) {
                for (cache in list) {
                    if (music.fuckSame(cache)) {
                        music.refreshState(cache)
                    }
                }
            }
            shareList.addAll(newDatas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新广场库
     */
    fun refreshSquareList(clear: Boolean, newDatas: Collection<MusicInfo>) {
        try {
            if (clear) {
                squareList.clear()
            }
            // Same merge, applied to squareList.
            val list = dbHelper.queryForAll()
            for (music in newDatas) {
                for (cache in list) {
                    if (music.fuckSame(cache)) {
                        music.refreshState(cache)
                    }
                }
            }
            squareList.addAll(newDatas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新曲库
     */
    fun refreshMusicStock(clear: Boolean, newDatas: Collection<MusicInfo>) {
        try {
            if (clear) {
                stockList.clear()
            }
            // Same merge, applied to stockList, the favourites list.
            val list = dbHelper.queryForAll()
            for (music in newDatas) {
                for (cache in list) {
                    if (music.fuckSame(cache)) {
                        music.refreshState(cache)
                    }
                }
            }
            stockList.addAll(newDatas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新点赞状态
     */
    fun refreshLikeMusicStock(newDatas: List<MusicInfo>) {
        try {
            // While DownLoadAllController has pending downloads, the database is read on every
            // call, so states written since the last call are seen. Otherwise the cached snapshot
            // is reused. Items are updated in place with refreshStateNoType and not added to any
            // list.
            if (DownLoadAllController.getDownLoadList().isNotEmpty()) {
                PLog.i(TAG, "refreshLikeMusicStock downloading")
                val list = dbHelper.queryForAll()
                for (music in newDatas) {
                    for (cache in list) {
                        if (music.fuckSame(cache)) {
                            music.refreshStateNoType(cache)
                        }
                    }
                }
            } else {
                PLog.i(TAG, "refreshLikeMusicStock no downloading")
                // Filled only when empty, so a snapshot taken earlier stays in use until
                // clearTempMusicList is called.
                if (tempAllMusicList.isEmpty()) {
                    tempAllMusicList.addAll(dbHelper.queryForAll())
                    PLog.i(TAG, "refreshLikeMusicStock no downloading added ${tempAllMusicList.size}")
                }
                for (music in newDatas) {
                    for (cache in tempAllMusicList) {
                        if (music.fuckSame(cache)) {
                            music.refreshStateNoType(cache)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 清除点赞状态缓存
     */
    fun clearTempMusicList() {
        PLog.i(TAG, "clearTempMusicList")
        tempAllMusicList.clear()
    }

    /**
     * 获取本地音频
     */
    fun getDownLoadList(): List<MusicInfo> {
        PLog.e(TAG, "getDownLoadList, size = ${downLoadedList.size}")
        // Returns the live synchronized list, so a caller iterating it must hold its lock.
        return downLoadedList
    }

    /**
     * 添加本地音频
     */
    fun addDownLoadMusic(music: MusicInfo) {
        try {
            // Duplicates are detected by play_url, not by obtainOnlyId. The URLs are copied under
            // the lock so the check does not iterate while another thread adds.
            if (!synchronized(downLoadedList) { downLoadedList.map { it.play_url } }.contains(music.play_url)) {
                downLoadedList.add(music)
                EventBus.getDefault().post(FMEvent.MusicRefreshDownLoaded(downLoadedList.size))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新歌曲的状态
     */
    fun refreshMusic(music: MusicInfo) {
        try {
            //刷新本地
            synchronized(downLoadedList) {
                for (cache in downLoadedList) {
                    if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                        cache.refreshState(music)
                    }
                }
            }
            //刷新曲库
            for (cache in stockList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.refreshState(music)
                }
            }
            //刷新资源库
            for (cache in resourceList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.refreshState(music)
                }
            }
            //刷新上传库
            for (cache in uploadList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.refreshState(music)
                }
            }
            //刷新分享库
            for (cache in shareList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.refreshState(music)
                }
            }
            //刷新广场库
            for (cache in squareList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.refreshState(music)
                }
            }
            // The database write happens after all lists are updated; an exception thrown earlier
            // skips it.
            dbHelper.update(music)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshByLikeMusic(music: MusicInfo) {
        try {
            //刷新曲库
            for (cache in stockList) {
                if (cache.fuckServerSame(music)) {
                    // is_storage must be non-null. If it is null, the exception is caught below,
                    // the remaining lists stay unchanged and the database is not updated.
                    cache.setIsStorage(music.is_storage!!)
                }
            }
            //刷新资源库
            for (cache in resourceList) {
                if (cache.fuckServerSame(music)) {
                    cache.setIsStorage(music.is_storage!!)
                }
            }
            //刷新上传库
            for (cache in uploadList) {
                if (cache.fuckServerSame(music)) {
                    cache.setIsStorage(music.is_storage!!)
                }
            }
            //刷新本地
            synchronized(downLoadedList) {
                for (cache in downLoadedList) {
                    if (cache.fuckServerSame(music)) {
                        cache.setIsStorage(music.is_storage!!)
                    }
                }
            }
            //刷新分享库
            for (cache in shareList) {
                if (cache.fuckServerSame(music)) {
                    cache.setIsStorage(music.is_storage!!)
                }
            }
            //刷新广场库
            for (cache in squareList) {
                if (cache .fuckServerSame(music)) {
                    cache.setIsStorage(music.is_storage!!)
                }
            }
            // Writes the incoming object, not the matched list entries, to the database.
            dbHelper.update(music)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新歌曲分享状态
     */
    fun refreshMusicShareState(id: String, state: Boolean) {
        // Only the resource, upload and local lists are updated here; the other lists and the
        // database are left as they are.
        try {
            for (cache in resourceList) {
                if (TextUtils.equals(cache.obtainOnlyId(), id)) {
                    cache.refreshShareState(state)
                }
            }
            for (cache in uploadList) {
                if (TextUtils.equals(cache.obtainOnlyId(), id)) {
                    cache.refreshShareState(state)
                }
            }
            synchronized(downLoadedList) {
                for (cache in downLoadedList) {
                    if (TextUtils.equals(cache.obtainOnlyId(), id)) {
                        cache.refreshShareState(state)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 删除一首歌
     */
    fun deleteMusic(music: MusicInfo) {
        try {
            // The server-fed lists keep the song but show it as not downloaded, with progress
            // reset to 0.
            for (cache in stockList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.state = MusicState.STATE_DOWN_NON
                    cache.progress = 0
                }
            }
            for (cache in resourceList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.state = MusicState.STATE_DOWN_NON
                    cache.progress = 0
                }
            }
            for (cache in uploadList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.state = MusicState.STATE_DOWN_NON
                    cache.progress = 0
                }
            }
            for (cache in shareList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.state = MusicState.STATE_DOWN_NON
                    cache.progress = 0;
                }
            }
            for (cache in squareList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    cache.state = MusicState.STATE_DOWN_NON
                    cache.progress = 0;
                }
            }
            // Matches are collected first and removed afterwards, which avoids changing the list
            // while it is being iterated.
            val deleteList = ArrayList<MusicInfo>()
            synchronized(downLoadedList) {
                for (cache in downLoadedList) {
                    if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                        deleteList.add(cache)
                    }
                }
                downLoadedList.removeAll(deleteList)
            }
            val rankDeleteList = ArrayList<MusicInfo>()
            for (cache in rankList) {
                if (TextUtils.equals(cache.obtainOnlyId(), music.obtainOnlyId())) {
                    rankDeleteList.add(cache)
                }
            }
            // The queue loses the song entirely, and the pool is rebuilt to the new queue size. No
            // database row is changed here.
            rankList.removeAll(rankDeleteList)
            resetRandomPool()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 查找rank列表中是否有这首歌
     */
    fun getRankMusic(id: String): MusicInfo? {
        // Returns the first queue entry whose obtainOnlyId matches, or null.
        for (music in rankList) {
            if (TextUtils.equals(music.obtainOnlyId(), id)) {
                return music
            }
        }
        return null
    }

    /**
     * 获取下一首相关歌曲
     */
    fun getNextRankMusic(id: String): MusicInfo? {
        // 0 = sequential, 1 = random, 2 = repeat one; 0 is used when SP is unavailable.
        val mode = SP.get()?.getInt("PLAY_MODE") ?: 0
        when (mode) {
            // 顺序播放
            0 -> {
                val size = rankList.size
                try {
                    for (music in rankList) {
                        if (TextUtils.equals(music.obtainOnlyId(), id)) {
                            // The next position wraps around. Example: with 3 songs and the
                            // current one at index 2, (2 + 1) % 3 gives 0, the first song. An id
                            // that is not in the queue falls through to null.
                            var currentIndex = rankList.indexOf(music)
                            currentIndex++
                            return rankList[currentIndex % size]
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // 随机播放
            1 -> try {
                // Throws when the pool is empty, for example with an empty queue; the exception is
                // caught and the method returns null.
                val index: Int = getRandomIndex()
                return rankList[index]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 单曲循环
            2 -> {
                // Returns the current song again, or null when it is no longer queued.
                for (music in rankList) {
                    if (TextUtils.equals(music.obtainOnlyId(), id)) {
                        return music
                    }
                }
            }
        }
        // Also reached for any mode value other than 0, 1 or 2.
        return null
    }

    /**
     * 重置所有排序中的歌曲状态
     */
    fun resetRankMusic() {
        // Changes the state in memory only; the database is not written.
        for (music in rankList) {
            music.state = MusicState.STATE_DOWN_RANKED
        }
    }

    /**
     * 修改歌名
     */
    fun changeSongName(id: String, name: String) {
        // The database is updated by id even when the song is not queued. Only a queued song also
        // gets its name set and is pushed through refreshMusic.
        dbHelper.updateSongName(id, name)
        val music = getRankMusic(id)
        if (music != null) {
            music.song_name = name
            refreshMusic(music)
        }
    }


    /**
     * 每个用户自主创建的歌单
     */
    fun updateMusicList(list: List<MusicListInfo>) {
        // Replaces the playlists wholesale; the list is not synchronized.
        musicList.clear()
        musicList.addAll(list)
    }

    /**
     * 修改歌单名
     */
    fun editMusicList(list: MusicListInfo) {
        // Only the name is copied, onto every playlist whose plist_id matches.
        musicList.forEach {
            if (it.plist_id == list.plist_id) {
                it.name = list.name
            }
        }

    }

    /**
     * 删除一个
     */
    fun deleteMusicList(listId: Int) {
        musicList.forEach {
            if (it.plist_id == listId) {
                // Returning right after the removal stops the loop before it steps over the
                // changed list; only the first matching playlist is removed.
                musicList.remove(it)
                return
            }
        }
    }


    /**
     * 重置随机池
     */
    fun resetRandomPool() {
        // Rebuilds the pool as 0 until the queue size. Example: a queue of 4 gives [0, 1, 2, 3],
        // and an empty queue gives an empty pool.
        if (randomPool.size > 0) randomPool.clear()
        val size = rankList.size
        for (i in 0 until size) {
            randomPool.add(i)
        }
    }

    /**
     * 从随机池取出一个随机下标，取空后重置随机池
     */
    private fun getRandomIndex(): Int {
        // Draws one remaining position at random and removes it by value. Once the last one is
        // drawn, the pool refills, so each song plays once per cycle. Example: [0, 2] → draw 2 →
        // [0].
        val nextInt = randomPool.random()
        randomPool.remove(nextInt)
        if (randomPool.size == 0 && rankList.size > 0) {
            resetRandomPool()
        }
        return nextInt
    }

    /**
     * 清理音乐资源
     */
    fun destroy() {
        // Queued songs are set back to STATE_DOWN_FINISH in the database before the lists are
        // cleared, so no row is left in the queued state.
        for (info in rankList) {
            info.state = MusicState.STATE_DOWN_FINISH
            dbHelper.update(info.obtainOnlyId(), info.id, info.state)
        }
        rankList.clear()
        downLoadedList.clear()
        resourceList.clear()
        uploadList.clear()
        stockList.clear()
        shareList.clear()
        squareList.clear()
        musicList.clear()
        tempAllMusicList.clear()
        PLog.e(TAG, "destroy, clear all music")
    }

}
