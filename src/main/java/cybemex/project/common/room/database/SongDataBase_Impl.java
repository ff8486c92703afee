/*
 * Defines the song database: it creates and drops its two tables, t_song and SongSheetStateEntity,
 * and opens the SQLite file through the configured helper factory. It also registers both tables
 * with the invalidation tracker so observers hear of writes, and hands out one lazily built DAO
 * per table. createOpenHelper wires the schema callbacks into RoomOpenHelper; the DAOs then run
 * their statements on this database.
 */
package cybemex.project.common.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cybemex.project.common.room.dao.SongDao;
import cybemex.project.common.room.dao.SongDao_Impl;
import cybemex.project.common.room.dao.SongSheetStateDao;
import cybemex.project.common.room.dao.SongSheetStateDao_Impl;

/**
 * SongDataBase in the form Room generates: the t_song table that SongDao_Impl reads and writes,
 * and the SongSheetStateEntity table of SongSheetStateDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDataBase_Impl extends SongDataBase {
    // Volatile, so a DAO that one thread has fully built is seen by other threads reading the
    // field without taking the lock.
    private volatile SongDao _songDao;

    private volatile SongSheetStateDao _songSheetStateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The schema version is 1. RoomOpenHelper compares the identity hash in room_master_table
        // with the string passed twice below, and then decides whether to create or migrate the
        // database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_song` (`info_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `plist_id` INTEGER NOT NULL, `t_id` TEXT, `author_name` TEXT, `song_name` TEXT, `timelength` INTEGER NOT NULL, `filesize` INTEGER NOT NULL, `img` TEXT, `play_url` TEXT, `lyric_url` TEXT, `progress` INTEGER NOT NULL, `state` INTEGER NOT NULL, `song_type` INTEGER NOT NULL, `hash` TEXT, `song_id` TEXT, `music_id` TEXT)");
                // In SongSheetStateEntity, user_id and update_time are declared NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SongSheetStateEntity` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT NOT NULL, `plist_id` INTEGER NOT NULL, `update_time` TEXT NOT NULL)");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                // This stores the schema's identity hash in room_master_table's fixed row 42, so a
                // later open can check that the schema has not changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '816c07ca0e71583b099bca859351270c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when the database is rebuilt from scratch; the user callbacks are then told
                // of the destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `t_song`");
                _db.execSQL("DROP TABLE IF EXISTS `SongSheetStateEntity`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker started before user
                // callbacks run, so the callbacks can already use the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Any FTS sync triggers are dropped before migration begins.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "816c07ca0e71583b099bca859351270c", "816c07ca0e71583b099bca859351270c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables and no views; only the two named tables are watched for
        // changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_song","SongSheetStateEntity");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, because deleting and vacuuming can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_song`");
            _db.execSQL("DELETE FROM `SongSheetStateEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends: the WAL file is checkpointed, then VACUUM shrinks
            // the file. VACUUM is skipped while an outer transaction is still open, because it
            // cannot run inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converters its implementation needs; here both lists are
        // empty.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SongDao.class, SongDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SongSheetStateDao.class, SongSheetStateDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SongDao songDao() {
        // Double-checked locking: the lock is taken only on first use, and the second null check
        // inside it stops two threads from each building a DAO.
        if (_songDao != null) {
            return _songDao;
        } else {
            synchronized(this) {
                if(_songDao == null) {
                    _songDao = new SongDao_Impl(this);
                }
                return _songDao;
            }
        }
    }

    @Override
    public SongSheetStateDao songSheetDao() {
        if (_songSheetStateDao != null) {
            return _songSheetStateDao;
        } else {
            synchronized(this) {
                // The same pattern as songDao, with its own field, so the two DAOs are created
                // independently.
                if(_songSheetStateDao == null) {
                    _songSheetStateDao = new SongSheetStateDao_Impl(this);
                }
                return _songSheetStateDao;
            }
        }
    }
}
