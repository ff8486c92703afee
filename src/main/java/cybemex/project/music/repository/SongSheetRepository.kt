/*
 * Wraps the DAO for playlist state in a singleton, with rows keyed by user id and playlist id.
 * Each suspend call forwards to that DAO and returns null if the instance was built without one.
 */
package cybemex.project.music.repository

import cybemex.project.common.room.dao.SongSheetStateDao
import cybemex.project.common.room.entity.SongSheetStateEntity

class SongSheetRepository private constructor(private val dao: SongSheetStateDao?) {
    suspend fun insertSongState(song: SongSheetStateEntity): LongArray? {
        // Wraps the single entity in a one-element array to match the DAO's array-based insert.
        return dao?.insertSongState(arrayOf(song))
    }

    suspend fun deleteSongSheetState(userId: String, plistId: Int): Int? {
        return dao?.deleteSongSheetState(userId, plistId)
    }

    suspend fun updateUpdateTime(userId: String, plistId: Int, updateTime: String): Int? {
        return dao?.updateUpdateTime(userId, plistId, updateTime)
    }

    suspend fun selectSongSheetStateList(userId: String, plist_id: Int): SongSheetStateEntity? {
        return dao?.selectSongSheetStateList(userId, plist_id)
    }


    companion object {
        //防止指令重排，用于判断单例是否已经被实例化
        @Volatile
        private var instance: SongSheetRepository? = null

        /**
         * Only the first call's DAO is kept; if that DAO is null, every method returns null for
         * the life of the process.
         */
        fun getInstance(sheetDao: SongSheetStateDao?) = instance ?: synchronized(this) {
            instance ?: SongSheetRepository(sheetDao).also { instance = it }
        }
    }
}
