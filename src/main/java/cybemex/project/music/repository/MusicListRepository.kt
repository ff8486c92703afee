/*
 * Wraps music-list operations as cold flows: reading the download list from MusicStock, and
 * creating, editing, deleting and filling playlists through MusicApiManager. Each method builds a
 * flow that does nothing until it is collected. flowOn runs the body on Dispatchers.IO, while
 * values still reach the collector in its own context. Each flow emits at most one value, which
 * may be null, and then completes. Failures are caught and printed, so a collector sees an empty
 * flow rather than an error.
 */
package cybemex.project.music.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import cybemex.project.music.MusicListParseBean
import cybemex.project.music.MusicStock
import cybemex.project.music.SongListBean
import cybemex.project.music.api.MusicApiManager
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity

class MusicListRepository {
    /**
     * Every API-backed flow reads this field when it is collected, not when it is built, so
     * replacing it changes which manager serves flows created earlier.
     */
    var apiManager: MusicApiManager = MusicApiManager()

    /**
     * 获取下载列表
     */
    suspend fun fetchDownLoadList() = flow {
        // If the read throws, emit is never reached and the flow completes with no values; a
        // collector calling first() would then get NoSuchElementException.
        try {
            val downLoadList: List<MusicInfo>? = MusicStock.getDownLoadList()
            emit(downLoadList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 创建歌单
     */
    suspend fun createMusicList(name: String) = flow {
        try {
            val info: MusicListInfo? = apiManager.createMusicList(name)
            // A null result is still emitted, so collectors must tell a null value apart from the
            // failure case, where nothing is emitted.
            emit(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 编辑歌单
     */
    suspend fun editMusicList(id: Int, name: String) = flow {
        try {
            val entity: MusicOptionEntity? = apiManager.editMusicList(id, name)
            emit(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 删除歌单
     */
    suspend fun deleteMusicList(id: Int) = flow {
        try {
            val entity: MusicOptionEntity? = apiManager.deleteMusicList(id)
            emit(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 获取歌单歌曲列表
     */
    suspend fun getSongList(plistId: Int, pageNum: Int) = flow {
        try {
            // plistId and pageNum go to the manager unchanged; this repository keeps no paging
            // state, so the caller must track which page to ask for next.
            val data: MusicListParseBean.Data? = apiManager.getSongList(plistId, pageNum)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 通过歌单获取歌曲列表
     */
    suspend fun getSongListData(plistId: Int, pageNum: Int) = flow {
        try {
            val data: SongListBean.Data? = apiManager.getSongListData(plistId, pageNum)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 新增歌单里歌曲
     */
    suspend fun addMusicToMusicList(
        plistId: Int,
        songIds: List<String>,
        musicIds: List<String>
    ) = flow {
        try {
            // songIds and musicIds are forwarded exactly as given, with no checks on their
            // contents.
            val data: MusicOptionEntity? = apiManager.addMusicToMusicList(plistId, songIds, musicIds)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 歌单里添加歌曲
     */
    suspend fun addMusicToList(
        listId: Int,
        songType: Int,
        songId: String,
        musicId: String,
        hash: String
    ) = flow {
        try {
            val data: MusicOptionEntity? = apiManager.addMusicToList(listId, songType, songId, musicId, hash)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 歌单内歌曲删除
     */
    suspend fun deleteMusicFromList(
        listId: Int,
        songId: List<String>,
        musicIds: List<String>
    ) = flow {
        try {
            val data: MusicOptionEntity? = apiManager.deleteMusicFromList(listId, songId, musicIds)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)


}
