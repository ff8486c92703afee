/*
 * Holds the state behind one song sheet's screen: the sheet info, the full song list, the searched
 * or sorted list on display, and signals for select-all, added songs and clearing the search box.
 * Loading goes through musicList. A plist_id of 0 reads the download list from the repository. Any
 * other sheet is served from the Room cache when its row count and update_time match the sheet,
 * and otherwise is fetched page by page from the network. Download progress is written into both
 * lists through updateItem, and each edit, delete or add call returns a new LiveData that wraps
 * one repository flow between HttpLoading.loading and dismiss.
 */
package cybemex.project.music.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.garteria.PLog
import com.nornedex.GlobalUserState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.dialog.MusicOptBottomDialog
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.music.repository.MusicListRepository
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.repository.SongSheetRepository

/**
 * 网络获取歌单歌曲viewModel
 */
class MusicListViewModel : ViewModel() {

    companion object {
        const val TAG = "MusicListViewModel"

        /**
         * This lives in the companion, so every instance in the process shares it; the database
         * branch of musicList sets it to true after it first resets downloading and waiting
         * states.
         */
        var isJustShouMusic = false //判断是否入房间就获取音乐，M:记录用户入房间的状态
    }

    private val musicRepository = MusicListRepository()

    //原始数据
    internal var mMusicAllData = mutableListOf<MusicInfo>()

    val mIsAllSelect = MutableLiveData<Boolean>()
    var mSkipNum = 0

    //歌单信息
    val mListInfo = MutableLiveData<MusicListInfo>()

    //搜索 或者 排序 后的歌曲列表
    internal val _musicList = MutableLiveData<List<MusicInfo>>()
    /**
     * This is the same MutableLiveData object as _musicList, so a value posted to one is read from
     * the other.
     */
    val mMusicList: MutableLiveData<List<MusicInfo>> = _musicList

    var mMusicOptAction = arrayListOf<MusicOptBottomDialog.MusicOptAction>()
    var mFromPlistId = 0
    var mFromPlistName: String? = ""

    //选中的歌添加到列表数据流
    val mAddedMusicList = MutableLiveData<MutableList<MusicInfo>>()

    //清空搜索框的文字
    val mClearSearch = MutableLiveData<Boolean>()

    /**
     * Returns false until both the sheet info and a displayed list exist; for example, a sheet
     * count of 50 with 50 songs shown gives true, while 49 songs shown gives false.
     */
    fun isLoadEnd(): Boolean {
        val listInfo = mListInfo.value ?: return false
        val size = mMusicList.value?.size ?: return false
        return size >= listInfo.count
    }

    /**
     * 是否走数据库
     */
    private var mIsUseDataBase = true

    internal val mSheetRepository: SongSheetRepository
    internal val mSongRepository: SongRepository

    /**
     * Both repositories are built from the DAOs of the database instance; a null database passes a
     * null DAO to getInstance.
     */
    init {
        val songDataBase = SongDataBase.getInstance(MainApplication.getInstance())
        mSheetRepository =
            SongSheetRepository.getInstance(songDataBase?.songSheetDao())
        val songDataBase2 = SongDataBase.getInstance(MainApplication.getInstance())
        mSongRepository =
            SongRepository.getInstance(songDataBase2?.songDao())
    }

    /**
     * 更新下载状态
     */
    fun updateItem(item: MusicInfo) {
        try {
            // Songs are matched by play_url through TextUtils.equals, so two songs that both have
            // a null play_url also match; find can return null, and run still calls transFrom,
            // which then does nothing.
            mMusicList.value?.find {
                TextUtils.equals(it.play_url, item.play_url)
            }.run {
                transFrom(this, item)
            }

            //更新全部数据源
            mMusicAllData.find {
                TextUtils.equals(it.play_url, item.play_url)
            }.run {
                transFromAll(this, item)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    //更新状态
    private fun transFrom(des: MusicInfo?, from: MusicInfo) {
        des?.let {
            it.state = from.state
            it.progress = from.progress
            // The song was changed in place, so the same list object is posted again to make
            // observers redraw it.
            _musicList.postValue(_musicList.value)
        }
    }

    //更新全部列表的状态
    private fun transFromAll(des: MusicInfo?, from: MusicInfo) {
        // Only the state and progress are copied here, with no post, because observers never watch
        // mMusicAllData directly.
        des?.let {
            it.state = from.state
            it.progress = from.progress
        }
    }

    /**
     * 删除一个item, 刷新列表
     */
    internal fun deleteItems(ids: List<String>) {
        try {
            // Keeps every displayed song whose t_id is not in ids and posts the result; nothing
            // happens when no list has been posted yet.
            _musicList.value?.filter {
                !ids.contains(it.t_id)
            }?.run {
                _musicList.postValue(this)
                mIsAllSelect.postValue(false)
                // The full source list is replaced by the filtered displayed list, so later
                // searches or sorts start from what was shown.
                mMusicAllData.clear()
                mMusicAllData.addAll(this)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun deleteItem(position: Int) {
        try {
            _musicList.value.run {
                this?.drop(position)
            }
            _musicList.postValue(_musicList.value)

            mMusicAllData.run {
                this.drop(position)
            }

            // Sets the sheet's count to the displayed list's size and reposts the sheet, so
            // isLoadEnd compares against that size.
            _musicList.value?.run {
                mListInfo.value?.count = this.size
                mListInfo.postValue(mListInfo.value)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 将所有正在下载的歌曲置为未下载状态, 用于关闭音乐面板
     */
    fun resetMusic() {
        try {
            // filter builds a new list, but it holds the same song objects, so changing their
            // state also changes the songs in the displayed list that is posted next.
            _musicList.value?.filter {
                (it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT)
            }.run {
                this?.forEach {
                    it.state = MusicState.STATE_DOWN_NON
                }
            }
            _musicList.postValue(_musicList.value)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 更新数量和更新时间
     */
    fun updateMusicCountAndUpdateTime(count: Int, updataTime: String) {
        try {
            // Does nothing when no sheet info has been posted; otherwise it changes the sheet in
            // place and posts the same object.
            mListInfo.value?.run {
                this.count = count
                this.update_time = updataTime
                mListInfo.postValue(this)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 获取歌单数据或者下载列表, 已经处理了切到主线程
     */
    val musicList: LiveData<List<MusicInfo>?>
        get() = liveData(Dispatchers.IO) {
        // Because this is a getter, each read builds a new LiveData and runs the load again; if
        // mListInfo holds no value, the comparison is false and the else branch emits nothing.
        if (mListInfo.value?.plist_id == 0) {
            musicRepository.fetchDownLoadList()
                .onStart {
                    HttpLoading.loading()
                }
                .catch { cause: Throwable ->
                    HttpLoading.dismiss()
                    cause.printStackTrace()
                }
                .onCompletion {
                    HttpLoading.dismiss()
                }
                .collectLatest {
                    // Each emission from the download list is handed to a MusicListEmitter built
                    // with this ViewModel and this liveData scope, then invoked as a function.
                    MusicListEmitter(this@MusicListViewModel, this@liveData)(it)
                }
        } else {
            mListInfo.value?.let {
                val listId = it.plist_id
                if (!mIsUseDataBase) {
                    getSongList(listId)
                    return@let
                }
                val uid = GlobalUserState.INSTANCE.userId
                val selectSongSheetState =
                    mSheetRepository.selectSongSheetStateList(uid, listId)
                val songList = mSongRepository.selectSongList(uid, listId)
                // The cache is trusted only when rows exist, their number equals the sheet count
                // and the update times match; for example, count 20, 20 rows and equal update_time
                // use the database, while 19 rows fetch the songs again.
                mIsUseDataBase =
                    songList != null && songList.size == mListInfo.value?.count && TextUtils.equals(
                        mListInfo.value?.update_time,
                        selectSongSheetState?.update_time
                    )
                if (mIsUseDataBase) {
                    mListInfo.value?.let {
                        PLog.i(TAG, "${it.name} is new data")
                    }
                    // 改变歌曲下载状态
                    try {
                        // Collects the play_url of every entry known to DownLoadAllController and
                        // marks each cached song with one of those URLs as waiting.
                        val dataList = DownLoadAllController.getAllDataList()
                        val dbUrl =
                            arrayListOf<String?>().apply {
                                dataList.forEach {
                                    add(it.play_url)
                                }
                            }
                        if (songList != null) {
                            songList.forEach {
                                if (dbUrl.contains(it.play_url)) {
                                    it.state = MusicState.STATE_DOWN_WAIT
                                }
                            }

                            conversionMusicInfo(songList)
                            // 发布歌曲列表数据更新事件
                            MusicStock.refreshLikeMusicStock(mMusicAllData)
                            if (mListInfo.value != null && mListInfo.value!!.count <= mMusicAllData.size) {
                                // 拉取歌曲数目与展示歌曲数目一样的情况下，才清除暂时缓存歌曲，此时会清除整个列表歌曲信息
                                MusicStock.clearTempMusicList()
                            }
                            // 清除下载蒙层
                            if (!isJustShouMusic) {
                                // On the first database load, before the flag is set, every
                                // downloading or waiting song goes back to the not-downloaded
                                // state, which undoes the marking done above.
                                mMusicAllData.filter {
                                    (it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT)
                                }.run {
                                    this?.forEach {
                                        it.state = MusicState.STATE_DOWN_NON
                                    }
                                }
                                isJustShouMusic = true
                            }// 发布歌曲列表数据更新事件
                            // The list object mMusicAllData itself is posted, so later in-place
                            // changes to it also show up in the displayed list.
                            _musicList.postValue(mMusicAllData)
                        }
                    } catch (ignore: Exception) {
                        // 状态处理失败时不更新列表
                    }
                } else {
                    getSongList(listId)
                }
            }
        }
    }

    /**
     * 获取列表歌曲
     */
    suspend fun getSongList(plistId: Int) {
        // mSkipNum is the paging offset; MusicListSongDataHandler moves it past each page.
        musicRepository.getSongList(plistId, mSkipNum).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            // Each page is passed to a MusicListSongDataHandler built on this ViewModel and
            // invoked as a function; collectLatest cancels the handling of a page when a newer one
            // arrives first.
            MusicListSongDataHandler(this@MusicListViewModel)(it)
        }
    }

    /**
     * 转化为音乐类型
     */
    private fun conversionMusicInfo(songList: List<SongEntity>) {
        // The full list is rebuilt from the database rows, so songs loaded earlier are dropped.
        if (mMusicAllData.size > 0) mMusicAllData.clear()
        songList.forEach {
            // The URL list is rebuilt from DownLoadAllController for every song, so each song is
            // checked against the controller's current entries.
            val dataList = DownLoadAllController.getAllDataList()
            val dbUrl = arrayListOf<String?>().apply {
                dataList.forEach {
                    add(it.play_url)
                }
            }
            if (dbUrl.contains(it.play_url)) {
                it.state = MusicState.STATE_DOWN_WAIT
            }
            // Builds a MusicInfo from the fields of each row; a null hash becomes an empty string.
            val song =
                MusicInfo(
                    it.t_id,
                    it.author_name,
                    it.song_name,
                    it.timelength,
                    it.filesize,
                    it.id,
                    it.img,
                    it.play_url,
                    it.lyric_url,
                    it.bitrate,
                    it.music_type,
                    it.lyric_url,
                    it.localPath,
                    it.progress,
                    it.speed,
                    it.state,
                    it.local_id,
                    it.extraData1,
                    it.extraData2,
                    it.create_time,
                    null,
                    it.user_name,
                    it.is_storage,

                    // 暂时无用字段
                    false,
                    it.song_type,
                    it.hash ?: "",
                    it.song_id,
                    it.uniqueId,
                    it.music_id,
                )
            mMusicAllData.add(song)
        }
    }

    /**
     * 更改歌单列表名称
     */
    fun editMusicList(
        id: Int,
        name: String
    ) = liveData<MusicOptionEntity> {
        // If the flow fails, the error is printed and this LiveData emits nothing.
        musicRepository.editMusicList(id, name).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            // A null result from the repository is skipped; only a non-null entity reaches
            // editMusicListBody.
            it?.let { entity -> editMusicListBody(this@liveData, entity) }
        }
    }

    /**
     * 删除歌单
     */
    fun deleteMusicList(id: Int) = liveData<MusicOptionEntity> {
        // The id sent to the repository is passed again to deleteMusicListBody with each result.
        musicRepository.deleteMusicList(id).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            deleteMusicListBody(this@liveData, this@MusicListViewModel, id, it)
        }
    }

    /**
     * 添加/移除歌曲到指定列表
     */
    fun addMusicToList(
        listId: Int,
        play: String,
        songType: Int,
        songId: String,
        musicId: String?,
        hash: String,
        musics: List<MusicInfo>
    ) = liveData<MusicOptionEntity> {
        // A null musicId is sent as an empty string, and play and musics are not sent; they go
        // only to the emitter that handles each result.
        musicRepository.addMusicToList(
            listId,
            songType,
            songId,
            musicId ?: "",
            hash
        ).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            MusicListViewModelAddMusicToListEmitter(this@MusicListViewModel, this@liveData, musics, play, listId, hash)(it)
        }
    }

    /**
     * 添加歌曲到我的收藏/播放历史
     */
    fun addMusicToMusicList(
        plistId: Int,
        _id: String,
        songIds: List<String>,
        musicIds: List<String>,
        musics: List<MusicInfo>
    ) = liveData<MusicOptionEntity?> {
        // Only the sheet id and the two id lists are sent; _id and musics go to
        // addMusicToMusicListAction together with each result.
        musicRepository.addMusicToMusicList(
            plistId,
            songIds,
            musicIds,
        ).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            addMusicToMusicListAction(this@MusicListViewModel, musics, this@liveData, _id, plistId, it)
        }
    }

    /**
     * 从歌单中删除歌曲并刷新列表
     */
    fun deleteMusicFromList(
        listId: Int,
        _ids: List<String>,
        songIds: List<String>,
        musicIds: List<String>,
        musics: List<MusicInfo>
    ) = liveData<MusicOptionEntity?> {
        // The repository receives songIds and musicIds, while _ids, the same musicIds and listId
        // are passed to deleteMusicFromListAction, which handles each result.
        musicRepository.deleteMusicFromList(
            listId,
            songIds,
            musicIds,
        ).onStart {
            HttpLoading.loading()
        }.catch { cause ->
            HttpLoading.dismiss()
            cause.printStackTrace()
        }.onCompletion {
            HttpLoading.dismiss()
        }.collectLatest {
            deleteMusicFromListAction(this@MusicListViewModel, _ids, this@liveData, musicIds, listId, it)
        }
    }
}
