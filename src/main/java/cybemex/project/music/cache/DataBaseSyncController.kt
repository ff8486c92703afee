/*
 * Downloads every song of the list held in mListInfo, page by page, and stores it in the local
 * Room database. syncSongDataBase collects one page at a time from MusicListRepository, starting
 * at offset mSkipNum, and adds the songs to mSongAllData. It then calls itself for the next page
 * until the list's count is reached or a page comes back empty. Finally insertSongList saves the
 * songs and records the list's update_time for the current user. mListInfo must be set before
 * syncing.
 */
package cybemex.project.music.cache

import androidx.lifecycle.MutableLiveData
import com.garteria.PLog
import com.nornedex.GlobalUserState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.repository.MusicListRepository
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.repository.SongSheetRepository

class DataBaseSyncController {

    companion object {
        const val TAG = "DataBaseSyncController"
    }

    private val musicRepository = MusicListRepository()
    /**
     * Both repositories may be null; without the song repository, insertSongList returns null and
     * nothing is stored.
     */
    private val mSheetRepository: SongSheetRepository?
    private val mSongRepository: SongRepository?

    var mSongAllData = mutableListOf<SongEntity>()

    /**
     * Offset of the next page to request; when it is 0, the first page received clears
     * mSongAllData, so a new sync starts from an empty list.
     */
    var mSkipNum = 0

    val mListInfo = MutableLiveData<MusicListInfo>()

    init {
        mSheetRepository = SongSheetRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songSheetDao())
        mSongRepository = SongRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songDao())
    }

    /**
     * Reports false while no list info is set; with count 120 and 120 songs collected, it returns
     * true.
     */
    private fun isLoadEnd(): Boolean {
        return mListInfo.value?.let {
            mSongAllData.size >= it.count
        } ?: false
    }

    suspend fun syncSongDataBase() {
        // Without list info, the sync does nothing.
        val info = mListInfo.value ?: return
        val plistId = info.plist_id
        musicRepository.getSongListData(plistId, mSkipNum)
            .onStart {}
            .catch { }
            .onCompletion { }
            .collectLatest {
                it ?: return@collectLatest
                if (mSkipNum == 0) mSongAllData.clear()
                // The next offset is the page offset plus lit, so offset 0 with lit 50 gives 50.
                mSkipNum = it.offset + it.lit
                // Stamps each song with the list id, the current user and a t_id copied from _id.
                for (sen in it.docs) {
                    sen.plist_id = plistId
                    sen.t_id = sen._id
                    sen.user_id = GlobalUserState.INSTANCE.userId
                }
                mSongAllData.addAll(it.docs)
                mListInfo.value?.name?.let { name ->
                    PLog.i(TAG, "Request $name  ${mSongAllData.size}")
                }
                // Keep requesting pages until the whole list is loaded or a page comes back empty,
                // then store it
                if (it.docs.isNotEmpty() && !isLoadEnd()) {
                    // Each page nests one more call inside the collector, so the stack deepens
                    // once per page.
                    syncSongDataBase()
                } else {
                    mListInfo.value?.name?.let { name ->
                        PLog.i(TAG, "Request $name  End")
                    }
                    // Only the innermost call reaches this branch, so the whole list is inserted
                    // once.
                    insertSongList(mSongAllData)
                }
            }
    }

    suspend fun insertSongList(songs: List<SongEntity>): LongArray? {
        val repo = mSongRepository ?: return null
        try {
            val result = repo.insertSongList(songs) ?: return null
            // An empty insert result returns before any sheet state is written.
            if (result.isEmpty()) return result
            mListInfo.value?.name?.let {
                PLog.i(TAG, "InsertSongList ${mListInfo.value?.name} Result ${result.size}")
            }
            mSheetRepository?.let {
                mListInfo?.let { liveData ->
                    val songSheet = liveData.value ?: return result
                    val userId = GlobalUserState.INSTANCE.userId
                    // Stores the list's update_time with the user and list id as the list's sync
                    // state.
                    val entity = SongSheetStateEntity(userId, songSheet.plist_id, songSheet.update_time)
                    it.insertSongState(entity)?.run {
                        mListInfo.value?.name?.let { name ->
                            PLog.i(TAG, "InsertSongSheet ${mListInfo.value?.name} Result $size")
                        }
                    }
                }
            }
            return result
        } catch (e: Exception) {
            // Any exception is logged and the method returns null.
            PLog.i(TAG, "Insert Result Error ${e.message}")
        }
        return null
    }
}
