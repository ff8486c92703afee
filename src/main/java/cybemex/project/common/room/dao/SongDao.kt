/*
 * Room queries over stored songs, always filtered by user, mostly by playlist, with suspend and
 * blocking variants.
 */
package cybemex.project.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cybemex.project.common.room.entity.SongEntity

@Dao
interface SongDao {

    /**
     * uniqueId is text, so the order is lexicographic: "10" sorts before "9".
     */
    @Query("SELECT * FROM songentity WHERE user_id = :userId AND plist_id = :plistId ORDER BY uniqueId ASC")
    suspend fun selectSongList(userId: String, plistId: Int): List<SongEntity>


    /**
     * Same filter without ordering, and blocking. SongDataBase's builder does not allow
     * main-thread queries, so calling this on the main thread makes Room throw.
     */
    @Query("SELECT * FROM songentity WHERE user_id = :userId AND plist_id = :plistId")
    fun selectSongMusicList(userId: String, plistId: Int): List<SongEntity>


    @Insert
    suspend fun insertSongList(songs: List<SongEntity>): LongArray?

    @Update
    suspend fun updateSong(songEntity: SongEntity): Int

    /**
     * Touches every row of that user with that music_id across all playlists, and also blocks the
     * caller.
     */
    @Query("UPDATE songentity SET state = :state , progress = :progress WHERE user_id = :userId AND music_id = :musicId")
    fun updateSongStateByMusicId(userId: String, musicId: String, state: Int, progress: Int): Int?

    @Query("DELETE FROM songentity WHERE user_id = :userId AND plist_id = :plistId")
    suspend fun deleteSong(userId: String, plistId: Int): Int


    @Query("DELETE FROM songentity WHERE user_id = :userId AND plist_id = :plistId AND play_url = :musicId")
    suspend fun deleteSongByPlistIdAndPlayUrl(userId: String, plistId: Int, musicId: String): Int
}
