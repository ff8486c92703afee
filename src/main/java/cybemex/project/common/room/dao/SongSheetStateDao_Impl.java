/*
 * Stores, changes, deletes and reads song-sheet state rows, one per user and play-list id with an
 * update time, in the SongSheetStateEntity table. Each public method returns Room's coroutine
 * result: the work is wrapped in a Callable and handed to CoroutinesRoom.execute, and the suspend
 * caller resumes with the row ids, the count of changed rows or the entity that was read. The
 * writes run inside a database transaction that is committed only when setTransactionSuccessful is
 * reached, so a thrown error rolls the whole call back. The four adapters and statements are built
 * once in the constructor and reused on every call.
 */
package cybemex.project.common.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import cybemex.project.common.room.entity.SongSheetStateEntity;

/**
 * Implements SongSheetStateDao against table SongSheetStateEntity, in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SongSheetStateDao_Impl implements SongSheetStateDao {
    // The database this DAO works on; it supplies transactions and runs queries.
    private final RoomDatabase db;

    // Turns an entity into the four bound values of one INSERT row; it is reused for each entity
    // in a batch.
    private final EntityInsertionAdapter<SongSheetStateEntity> __insertionAdapterOfSongSheetStateEntity;

    // Binds an entity's columns and its _id again for the WHERE clause, so a row is matched by its
    // primary key.
    private final EntityDeletionOrUpdateAdapter<SongSheetStateEntity> __updateAdapterOfSongSheetStateEntity;

    // A single compiled UPDATE that is reused across calls; acquire and release must be paired
    // around each use.
    private final SharedSQLiteStatement __preparedStmtOfUpdateUpdateTime;

    private final SharedSQLiteStatement __preparedStmtOfDeleteSongSheetState;

    public SongSheetStateDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // Binding order follows the column list in createQuery: _id, user_id, plist_id,
        // update_time as slots 1 to 4.
        this.__insertionAdapterOfSongSheetStateEntity = new EntityInsertionAdapter<SongSheetStateEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a row that breaks a constraint, such as a duplicate _id, stops
                // the statement with an exception instead of replacing the existing row.
                return "INSERT OR ABORT INTO `SongSheetStateEntity` (`_id`,`user_id`,`plist_id`,`update_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongSheetStateEntity value) {
                // A null _id binds NULL to the INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite
                // assigns the next id itself.
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.get_id());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                stmt.bindLong(3, value.getPlist_id());
                if (value.getUpdate_time() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUpdate_time());
                }
            }
        };
        this.__updateAdapterOfSongSheetStateEntity = new EntityDeletionOrUpdateAdapter<SongSheetStateEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SongSheetStateEntity` SET `_id` = ?,`user_id` = ?,`plist_id` = ?,`update_time` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongSheetStateEntity value) {
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.get_id());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                stmt.bindLong(3, value.getPlist_id());
                if (value.getUpdate_time() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUpdate_time());
                }
                // Slot 5 is the WHERE _id = ? value. A null _id binds NULL, which equals nothing
                // in SQL, so the update then changes 0 rows.
                if (value.get_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.get_id());
                }
            }
        };
        this.__preparedStmtOfUpdateUpdateTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table name is lower case here, but SQLite matches table names without regard
                // to case, so this is the same table as SongSheetStateEntity.
                final String _query = "UPDATE songsheetstateentity SET update_time = ? WHERE user_id = ? AND plist_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSongSheetState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This removes every row with the given user and play-list id, not just the first
                // one.
                final String _query = "DELETE FROM songsheetstateentity WHERE user_id = ? AND plist_id = ?";
                return _query;
            }
        };
    }

    @Override
    public Object insertSongState(final SongSheetStateEntity[] song,
        Continuation<? super long[]> $completion) {
        // Passing true runs the callable as a Room transaction call rather than as a plain read.
        return CoroutinesRoom.execute(db, true, new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                db.beginTransaction();
                try {
                    // Returns one row id per entity, in array order. For example, three new
                    // entities with null _id in an empty table give ids 1, 2 and 3. If one insert
                    // aborts, the exception skips setTransactionSuccessful, so none of the batch
                    // is kept.
                    long[] _result = __insertionAdapterOfSongSheetStateEntity.insertAndReturnIdsArray(song);
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateSongSheetState(final SongSheetStateEntity songEntity,
        Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                db.beginTransaction();
                try {
                    // handle returns the number of rows changed: 1 when a row with that _id
                    // exists, otherwise 0.
                    _total +=__updateAdapterOfSongSheetStateEntity.handle(songEntity);
                    db.setTransactionSuccessful();
                    return _total;
                } finally {
                    db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateUpdateTime(final String userId, final int plistId, final String updateTime,
        Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Values are bound before the transaction starts. The statement goes back to the
                // shared slot in the finally block, even when execution throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpdateTime.acquire();
                int _argIndex = 1;
                if (updateTime == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, updateTime);
                }
                _argIndex = 2;
                if (userId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, userId);
                }
                _argIndex = 3;
                _stmt.bindLong(_argIndex, plistId);
                db.beginTransaction();
                try {
                    // Returns the number of rows whose user_id and plist_id both match. That is 0
                    // when none do, and more than 1 if duplicates exist.
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    __preparedStmtOfUpdateUpdateTime.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteSongSheetState(final String userId, final int plistId,
        Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // This follows the same acquire, bind, execute and release pattern as
                // updateUpdateTime, with two arguments instead of three.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSongSheetState.acquire();
                int _argIndex = 1;
                if (userId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, userId);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, plistId);
                db.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    __preparedStmtOfDeleteSongSheetState.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object selectSongSheetStateList(final String userId, final int plist_id,
        Continuation<? super SongSheetStateEntity> $completion) {
        final String _sql = "SELECT * FROM songsheetstateentity WHERE user_id = ? AND plist_id = ?";
        // Takes a query object sized for two arguments from Room's pool. It is released in the
        // finally block after the cursor is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, plist_id);
        // The signal lets Room cancel the running SQLite query when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false marks this as a read, so it runs outside a transaction.
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<SongSheetStateEntity>() {
            @Override
            public SongSheetStateEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // SELECT * should return all four columns; each lookup throws if its column is
                    // missing from the cursor.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfPlistId = CursorUtil.getColumnIndexOrThrow(_cursor, "plist_id");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    // No matching row gives null.
                    final SongSheetStateEntity _result;
                    // Only the first matching row is turned into an entity; any further matches
                    // are ignored.
                    if(_cursor.moveToFirst()) {
                        final String _tmpUser_id;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUser_id = null;
                        } else {
                            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final int _tmpPlist_id;
                        _tmpPlist_id = _cursor.getInt(_cursorIndexOfPlistId);
                        final String _tmpUpdate_time;
                        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                            _tmpUpdate_time = null;
                        } else {
                            _tmpUpdate_time = _cursor.getString(_cursorIndexOfUpdateTime);
                        }
                        // The constructor takes user_id, plist_id and update_time only, so _id is
                        // read separately and set afterwards.
                        _result = new SongSheetStateEntity(_tmpUser_id,_tmpPlist_id,_tmpUpdate_time);
                        final Integer _tmp_id;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmp_id = null;
                        } else {
                            _tmp_id = _cursor.getInt(_cursorIndexOfId);
                        }
                        _result.set_id(_tmp_id);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // None of the queries here need type converters. The database reports this list for
    // SongSheetStateDao in getRequiredTypeConverters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
