/*
 * Each method wraps one MusicApiManager call in a cold Flow that runs the call on Dispatchers.IO
 * and emits its single result. Nothing runs until the flow is collected, and each collection calls
 * the API again. A thrown exception is printed and swallowed, so the flow then completes with no
 * value. Collectors must therefore handle an empty flow. The apiManager field is the only shared
 * state.
 */
package cybemex.project.music.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import cybemex.project.music.SongListBean
import cybemex.project.music.api.MusicApiManager
import cybemex.project.music.entity.MusicListEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity

/**
 * Repository类（仓库层）
 * 负责直接与数据源打交道。
 * */

class MusicRepository {
    /**
     * The flows read this var when collected, not when built, so reassigning it affects flows not
     * yet collected.
     */
    var apiManager: MusicApiManager = MusicApiManager();

    /**
     * flowOn moves the block and its API call to IO; the collector stays in its own context.
     */
    suspend fun fetchMusicList(): Flow<MusicListEntity> = flow {
        try {
            val `data`: MusicListEntity = apiManager.fetchMusicList();
            emit(`data`);

        } catch (e: Exception) {
            // After a failure nothing is emitted and the flow just completes.
            e.printStackTrace()
        }

    }.flowOn(Dispatchers.IO)

    /**
     * A null result is still emitted, unlike a failure, which emits nothing.
     */
    suspend fun createMusicList(name: String): Flow<MusicListInfo?> = flow {
        try {
            emit(apiManager.createMusicList(name))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }.flowOn(Dispatchers.IO)

    suspend fun addMusicToList(
        listId: Int,
        songType: Int,
        songId: String,
        musicId: String?,
        hash: String
    ): Flow<MusicOptionEntity?> = flow {

        try {
            emit(apiManager.addMusicToList(listId,
                songType,
                songId,
                musicId,
                hash))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }.flowOn(Dispatchers.IO)

    suspend fun addMusicToMusicList(
        plistId: Int,
        songIds: List<String>,
        musicIds: List<String>
    ): Flow<MusicOptionEntity?> = flow {

        try {
            emit(apiManager.addMusicToMusicList(plistId, songIds, musicIds))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }.flowOn(Dispatchers.IO)

    suspend fun deleteMusicList(id: Int): Flow<MusicOptionEntity?> = flow {

        try {
            emit(apiManager.deleteMusicList(id))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }.flowOn(Dispatchers.IO)

    /**
     * Each page needs its own call and collection.
     */
    suspend fun getSongList(plistId: Int, pageNum: Int): Flow<SongListBean.Data?> = flow {
        try {
            val data = apiManager.getSongListData(plistId, pageNum)
            emit(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)
}
