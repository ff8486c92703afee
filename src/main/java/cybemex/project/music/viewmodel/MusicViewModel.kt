/*
 * Holds the music screens' state: one repository fetches and changes song lists, and two more are
 * built over the song database's DAOs. Each request collects a repository flow inside a liveData
 * builder and prints any error instead of passing it on. It hands each result, with either the
 * builder scope or this ViewModel, to a helper. Fetching the list posts true to mListFinish once
 * the flow ends, whether it succeeded or failed.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.music.repository.MusicRepository
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.repository.SongSheetRepository

class MusicViewModel : ViewModel() {

    private val musicRepository: MusicRepository = MusicRepository()

    internal val mSheetRepository: SongSheetRepository
    internal val mSongRepository: SongRepository

    init {
        // The DAO is looked up through safe calls, so if the database instance is null, each
        // repository gets a null DAO.
        mSheetRepository = SongSheetRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songSheetDao())
        mSongRepository = SongRepository.getInstance(SongDataBase.getInstance(MainApplication.getInstance())?.songDao())
    }

    // Entry for the local music list
    internal val mLocal = MusicListInfo().apply {
        imageRes = com.R.drawable.ic_local_music
        name = MessageUtils.getString(com.R.string.str_local_music)
    }

    val mLocalCount = MutableLiveData<Int>()
    val mListFinish = MutableLiveData<Boolean>()
    val mMusicOptItem = MutableLiveData<MusicInfo>()
    val mMusicOptItems = MutableLiveData<List<MusicInfo>>()

    // 歌单列表
    internal val _musicList = MutableLiveData<MusicListEntity>()
    val mMusicList: LiveData<MusicListEntity>
        get() = _musicList

    var mAddFromPlistId: Int = 0

    /**
     * The getter builds a new liveData on every read, so each read starts a new fetch; callers
     * should observe one reference instead of reading the property again.
     */
    val musicListData: LiveData<MusicListEntity>
        get() = liveData {
        musicRepository
            .fetchMusicList()
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { mListFinish.postValue(true) }
            .collectLatest {
                emitMusicListData(this@liveData, it)
            }

    }

    // 歌单列表
    val musicList: LiveData<MusicListEntity?>
        get() = liveData {
        musicRepository
            .fetchMusicList()
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { mListFinish.postValue(true) }
            .collectLatest {
                emitMusicList(this@liveData, it)
            }

    }

    // 创建歌单
    fun createMusicList(name: String): LiveData<MusicListInfo> = liveData {
        musicRepository
            .createMusicList(name)
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { }
            .collectLatest { createMusicListEmit(this@MusicViewModel, it) }
    }

    // 添加音乐到歌单
    fun addMusicToList(
        listId: Int,
        songType: Int,
        songId: String,
        musicId: String?,
        hash: String
    ): LiveData<MusicOptionEntity> = liveData {
        musicRepository
            .addMusicToList(listId, songType, songId, musicId, hash)
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { }
            .collectLatest { MusicViewModelAddMusicToListEmit(this@liveData, this@MusicViewModel, listId, musicId ?: "")(it) }
    }

    // 添加多首音乐到歌单
    fun addMusicToMusicList(
        plistId: Int,
        songIds: List<String>,
        musicIds: List<String>,
        musics: List<MusicInfo>
    ): LiveData<MusicOptionEntity> = liveData {
        musicRepository
            .addMusicToMusicList(plistId, songIds, musicIds)
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { }
            .collectLatest { addMusicToMusicListEmit(this@MusicViewModel, plistId, musics, it) }
    }

    // 删除歌单
    fun deleteMusicList(
        id: Int,
    ): LiveData<MusicOptionEntity> = liveData {
        musicRepository
            .deleteMusicList(id)
            .onStart { }
            .catch { it.printStackTrace() }
            .onCompletion { }
            .collectLatest { deleteMusicListEntry(id, this@liveData, it) }
    }

    companion object {
        const val TAG = "MusicViewModel"
    }
}
