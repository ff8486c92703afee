/*
 * Wraps a song DAO that may be null in a singleton shared by the whole process, so all callers
 * share one DAO. Each query method forwards its user id, playlist id or music id to the DAO and
 * yields null when no DAO was supplied. upDateSongCreate runs the state update in the background
 * and only logs the affected row count.
 */
package cybemex.project.music.repository

import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import cybemex.project.common.room.dao.SongDao
import cybemex.project.common.room.entity.SongEntity

class SongRepository private constructor(private val dao: SongDao?) {
    suspend fun insertSongList(songs: List<SongEntity>): LongArray? {

        return dao?.insertSongList(songs)
    }

    suspend fun selectSongList(userId: String, plistId: Int): List<SongEntity>? {
        return dao?.selectSongList(userId, plistId)
    }

    fun selectSongMusicList(userId: String, plistId: Int): MutableList<SongEntity>? {
        // Converts the DAO result to a mutable list for callers that edit it; a null DAO or a null
        // result gives null.
        return dao?.selectSongMusicList(userId, plistId)?.toMutableList()
    }

    suspend fun deleteSong(userId: String, plistId: Int): Int? {
        return dao?.deleteSong(userId, plistId)
    }

    suspend fun deleteSongByPlistIdAndPlayUrl(userId: String, plistId: Int, musicId: String): Int? {
        return dao?.deleteSongByPlistIdAndPlayUrl(userId, plistId, musicId)
    }

    fun updateSongStateByMusicId(userId: String, musicId: String, state: Int, progress: Int): Int? {
        return dao?.updateSongStateByMusicId(userId, musicId, state, progress)
    }

    fun upDateSongCreate(userId: String, musicId: String, state: Int, progress: Int) {
        // The caller gets no result back, and the launched update is not tied to any caller's
        // lifecycle.
        GlobalScope.launch {
            Log.i("app_log", " ..........." +updateSongStateByMusicId(userId, musicId, state, progress) )
        }

    }


    companion object {
        //防止指令重排，用于判断单例是否已经被实例化
        @Volatile
        private var instance: SongRepository? = null

        /**
         * Double-checked locking keeps the DAO from the first call, and any DAO passed on a later
         * call is ignored.
         */
        fun getInstance(songDao: SongDao?) = instance ?: synchronized(this) {
            instance ?: SongRepository(songDao).also { instance = it }
        }
    }


}
