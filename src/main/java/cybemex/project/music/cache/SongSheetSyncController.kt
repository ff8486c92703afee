/*
 * Keeps the locally cached song sheets in step with a list of sheet infos. syncSongList stores the
 * list and, in a main-thread coroutine, passes each sheet with a nonzero plist_id and a positive
 * count to checkUseUpdate. checkUseUpdate compares the current user's cached songs and stored
 * sheet state against the info. On a mismatch it deletes both and hands the info to a
 * DataBaseSyncController through syncSongDataBase, which also raises syncState.
 */
package cybemex.project.music.cache

import android.text.TextUtils

import com.garteria.PLog
import com.nornedex.GlobalUserState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.repository.SongSheetRepository

object SongSheetSyncController {

    const val TAG = "SongSheetSyncController"

    /**
     * checkUseUpdate does nothing when either repository is null.
     */
    private val mSheetRepository = SongSheetRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songSheetDao())
    private val mSongRepository = SongRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songDao())
    private var mSyncState = false
    /**
     * Each syncSongList call replaces this list, and the launched coroutine reads it only when it
     * runs.
     */
    internal var mSyncSongList = listOf<MusicListInfo>()

    fun syncSongList(songList: List<MusicListInfo>) {
        mSyncSongList = songList
        GlobalScope.launch(Dispatchers.Main) {
            // Sheets with plist_id 0 or a count of 0 or less are skipped; for ids [0, 5] with
            // counts [3, 0], neither sheet is checked.
            var syncList = mSyncSongList.filter { it.plist_id != 0 }
            syncList.forEach {
                if (it.count > 0) {
                    checkUseUpdate(it)
                }
            }
        }
    }

    val syncState: Boolean
        get() {
            return mSyncState
        }


    // Rebuilds the cached sheet when its stored song count or update time no longer matches the given info.
    suspend fun checkUseUpdate(info: MusicListInfo) {
        val sheetRepository = mSheetRepository ?: return
        val songRepository = mSongRepository ?: return

        val songSheetSyncState = sheetRepository.selectSongSheetStateList(GlobalUserState.INSTANCE.userId, info.plist_id)
        if (songSheetSyncState != null) {
            PLog.i(TAG, info.name + "   " + info.update_time + "   " + songSheetSyncState.update_time)
        }

        val songList = songRepository.selectSongList(GlobalUserState.INSTANCE.userId, info.plist_id)
        PLog.i(TAG, "SELECT Song " + info.name + "  size:" + songList?.size)

        // A rebuild happens when no songs are cached, when their number differs from info.count
        // (10 cached against 12), or when the update times differ; TextUtils.equals counts two
        // nulls as equal.
        if (songList == null || songList.size != info.count || !TextUtils.equals(info.update_time, songSheetSyncState?.update_time)) {
            // The songs and the sheet state are both cleared first, so the resync starts from an
            // empty cache for this user and sheet.
            val deleteSongCount = songRepository.deleteSong(GlobalUserState.INSTANCE.userId, info.plist_id)
            PLog.i(TAG, "DELETE Song " + info.name + "  " + deleteSongCount)
            val deleteSongSheetCount = sheetRepository.deleteSongSheetState(GlobalUserState.INSTANCE.userId, info.plist_id)
            PLog.i(TAG, "DELETE SongSheet " + info.name + "  " + deleteSongSheetCount)
            syncSongDataBase(info)
        } else {
            val songList = songRepository.selectSongList(GlobalUserState.INSTANCE.userId, info.plist_id)
            if (songList != null) {
                PLog.i(TAG, info.name + " database is new data :" + songList.size)
            }
        }
    }


    private suspend fun syncSongDataBase(info: MusicListInfo) {
        // This is set before the sync starts; nothing here sets it back to false.
        mSyncState = true
        val controller =  DataBaseSyncController()
        controller.mListInfo.value = info
        controller.syncSongDataBase()
    }

}
