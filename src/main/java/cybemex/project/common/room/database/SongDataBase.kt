/*
 * Room database holding songs and playlist sheet states in one file, reached through a lazily
 * created process-wide instance.
 */
package cybemex.project.common.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cybemex.project.common.room.dao.SongDao
import cybemex.project.common.room.dao.SongSheetStateDao
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity

/**
 * Changing either entity's columns needs a higher version and a migration, or opening fails.
 */
@Database(entities = [SongEntity::class, SongSheetStateEntity::class], version = 1)
abstract class SongDataBase : RoomDatabase() {

    abstract fun songDao(): SongDao

    abstract fun songSheetDao(): SongSheetStateDao

    companion object {
        private const val DATA_BASE_NAME = "room_song.db"

        @Volatile
        private var sInstance: SongDataBase? = null

        @JvmStatic
        fun getInstance(context: Context): SongDataBase? {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second check stops two threads from building two instances.
            if (sInstance == null) {
                synchronized(SongDataBase::class.java) {
                    if (sInstance == null) {
                        sInstance = createInstance(context)
                    }
                }
            }
            return sInstance
        }

        private fun createInstance(context: Context): SongDataBase {
            // The application context keeps the singleton from holding an Activity.
            return Room.databaseBuilder(context.applicationContext, SongDataBase::class.java, DATA_BASE_NAME).build()
        }
    }
}
