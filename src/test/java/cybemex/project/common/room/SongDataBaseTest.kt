/*
 * Fills an in-memory Room database and checks the playlist caches. Sheet update times are kept per
 * user and list id, so updating or deleting one user's row leaves another user's same list alone.
 * Songs are selected by user and list in insertion order, and removing one leaves the rest.
 */
package cybemex.project.common.room

import android.app.Application
import androidx.room.Room
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SongDataBaseTest {

    /**
     * Only the user, list and music id vary; the music id is also folded into several text fields,
     * so each row stays distinct.
     */
    private fun song(user: String, list: Int, musicId: String) =
            SongEntity(user, list, "t$musicId", "author", "name", 60, 1024L, "", "url$musicId", "", 0, 0, 1, "", "s$musicId", musicId)

    @Test
    fun playlistsAreCachedPerUserAndList() = runBlocking {
        // A fresh in-memory database per run, so nothing is left over from other tests.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SongDataBase::class.java).build()

        val sheets = db.songSheetDao()
        // Both users hold list 7, so later checks show that rows are keyed by user as well as
        // list.
        sheets.insertSongState(arrayOf(SongSheetStateEntity("u1", 7, "t1"), SongSheetStateEntity("u2", 7, "t9")))
        // The count of changed rows: 1 means only u1's row was touched.
        assertEquals(1, sheets.updateUpdateTime("u1", 7, "t2"))
        assertEquals("t2", sheets.selectSongSheetStateList("u1", 7)?.update_time)
        assertEquals(1, sheets.deleteSongSheetState("u1", 7))
        assertNull(sheets.selectSongSheetStateList("u1", 7))
        // u2's row for the same list survives u1's delete with its own time.
        assertEquals("t9", sheets.selectSongSheetStateList("u2", 7)?.update_time)

        val songs = db.songDao()
        songs.insertSongList(listOf(song("u1", 7, "a"), song("u1", 7, "b"), song("u1", 8, "c")))
        // The song in list 8 is left out, and the order follows insertion.
        assertEquals(listOf("a", "b"), songs.selectSongList("u1", 7).map { it.music_id })
        assertEquals(1, songs.deleteSongByPlistIdAndPlayUrl("u1", 7, "a"))
        assertEquals(listOf("b"), songs.selectSongList("u1", 7).map { it.music_id })
        db.close()
    }
}
