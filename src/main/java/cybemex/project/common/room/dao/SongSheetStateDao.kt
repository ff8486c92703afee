/*
 * Room access to per-user, per-playlist sheet state, mainly its update_time string.
 */
package cybemex.project.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cybemex.project.common.room.entity.SongSheetStateEntity

@Dao
interface SongSheetStateDao {

    /**
     * The key is the generated _id, not user and playlist. If several rows match, Room returns the
     * first, and null if none match.
     */
    @Query("SELECT * FROM songsheetstateentity WHERE user_id = :userId AND plist_id = :plist_id")
    suspend fun selectSongSheetStateList(userId: String, plist_id: Int): SongSheetStateEntity?

    @Insert
    suspend fun insertSongState(song: Array<SongSheetStateEntity>): LongArray?

    @Update
    suspend fun updateSongSheetState(songEntity: SongSheetStateEntity): Int

    /**
     * Changes every matching row and returns how many changed.
     */
    @Query("UPDATE songsheetstateentity SET update_time = :updateTime WHERE user_id = :userId AND plist_id = :plistId")
    suspend fun updateUpdateTime(userId: String, plistId: Int,updateTime:String): Int

    @Query("DELETE FROM songsheetstateentity WHERE user_id = :userId AND plist_id = :plistId")
    suspend fun deleteSongSheetState(userId: String, plistId: Int): Int
}
