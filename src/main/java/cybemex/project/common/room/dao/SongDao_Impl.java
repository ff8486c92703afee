/*
 * Stores and reads song rows in the `t_song` SQLite table through a RoomDatabase, carrying out the
 * SongDao contract. The constructor builds five reusable statement objects: an insert adapter, an
 * update adapter keyed on info_id, and three shared SQL statements. The methods acquire these,
 * bind arguments, run them and release them. Suspending methods wrap their work in a Callable and
 * hand it to CoroutinesRoom.execute, which resumes the caller through the Continuation;
 * updateSongStateByMusicId and selectSongMusicList instead run directly on the calling thread.
 * Every write sits between beginTransaction and endTransaction, so an exception rolls it back, and
 * both selects map each row to a SongEntity by column name, keeping SQL NULL as Java null for the
 * nullable fields.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import cybemex.project.common.room.entity.SongEntity;

/**
 * Each statement object is created once per instance and reused by every call, so all reads and
 * writes go through the one RoomDatabase passed to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDao_Impl implements SongDao {
    // Source of every transaction, cursor and compiled statement below; it is also handed to each
    // adapter and shared statement so they compile against the same database.
    private final RoomDatabase db;

    // Binds the 17 columns of a SongEntity to a single INSERT; used by insertSongList.
    private final EntityInsertionAdapter<SongEntity> __insertionAdapterOfSongEntity;

    // Binds a SongEntity to an UPDATE that finds its row by info_id; used by updateSong.
    private final EntityDeletionOrUpdateAdapter<SongEntity> __updateAdapterOfSongEntity;

    // Deletes every row of one user's playlist; used by deleteSong.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSong;

    // The WHERE clause of this statement filters on user_id, plist_id and music_id; play_url plays
    // no part in it. Used by deleteSongByPlistIdAndPlayUrl.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSongByPlistIdAndPlayUrl;

    // Rewrites state and progress for one user's song chosen by music_id; used by
    // updateSongStateByMusicId.
    private final SharedSQLiteStatement __preparedStmtOfUpdateSongStateByMusicId;

    // No SQL runs here: each object only supplies its SQL text through createQuery when the
    // database needs to compile it.
    public SongDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfSongEntity = new EntityInsertionAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a constraint clash, such as a key that already exists,
                // fail the statement with an exception instead of replacing or skipping the row.
                // The 17 placeholders match bind indexes 1 to 17 in the same column order.
                return "INSERT OR ABORT INTO `t_song` (`info_id`,`user_id`,`plist_id`,`t_id`,`author_name`,`song_name`,`timelength`,`filesize`,`img`,`play_url`,`lyric_url`,`progress`,`state`,`song_type`,`hash`,`song_id`,`music_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                // Reference-typed fields are bound as SQL NULL when absent. The primitive getters
                // (plist_id, timelength, filesize, progress, state, song_type) are bound directly
                // because they can never be null.
                if (value.getInfo_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getInfo_id());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                // The int plist_id widens to long for bindLong, so its value is stored unchanged.
                stmt.bindLong(3, value.getPlist_id());
                if (value.getT_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getT_id());
                }
                if (value.getAuthor_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor_name());
                }
                if (value.getSong_name() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSong_name());
                }
                stmt.bindLong(7, value.getTimelength());
                // filesize is bound as a 64-bit long, and the selects read it back with getLong,
                // so large sizes survive the round trip.
                stmt.bindLong(8, value.getFilesize());
                if (value.getImg() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImg());
                }
                if (value.getPlay_url() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPlay_url());
                }
                if (value.getLyric_url() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLyric_url());
                }
                // progress, state and song_type are stored as integers with no range check;
                // whatever int the entity holds is written as is.
                stmt.bindLong(12, value.getProgress());
                stmt.bindLong(13, value.getState());
                stmt.bindLong(14, value.getSong_type());
                if (value.getHash() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHash());
                }
                if (value.getSong_id() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSong_id());
                }
                if (value.getMusic_id() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMusic_id());
                }
            }
        };
        this.__updateAdapterOfSongEntity = new EntityDeletionOrUpdateAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                // Every column, info_id included, is overwritten from the entity. The target row
                // is chosen by info_id alone, which is bound a second time as placeholder 18.
                // UPDATE OR ABORT makes a constraint clash throw rather than skip the row.
                return "UPDATE OR ABORT `t_song` SET `info_id` = ?,`user_id` = ?,`plist_id` = ?,`t_id` = ?,`author_name` = ?,`song_name` = ?,`timelength` = ?,`filesize` = ?,`img` = ?,`play_url` = ?,`lyric_url` = ?,`progress` = ?,`state` = ?,`song_type` = ?,`hash` = ?,`song_id` = ?,`music_id` = ? WHERE `info_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                // Indexes 1 to 17 mirror the insert binding exactly, so the SET list and the
                // INSERT column list must change together.
                if (value.getInfo_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getInfo_id());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                stmt.bindLong(3, value.getPlist_id());
                if (value.getT_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getT_id());
                }
                if (value.getAuthor_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor_name());
                }
                if (value.getSong_name() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSong_name());
                }
                stmt.bindLong(7, value.getTimelength());
                stmt.bindLong(8, value.getFilesize());
                if (value.getImg() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImg());
                }
                if (value.getPlay_url() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPlay_url());
                }
                if (value.getLyric_url() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLyric_url());
                }
                stmt.bindLong(12, value.getProgress());
                stmt.bindLong(13, value.getState());
                stmt.bindLong(14, value.getSong_type());
                if (value.getHash() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHash());
                }
                if (value.getSong_id() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSong_id());
                }
                if (value.getMusic_id() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMusic_id());
                }
                // Index 18 feeds the WHERE clause. If info_id is null, `info_id = NULL` is never
                // true in SQL, so nothing is updated and the adapter reports 0 rows.
                if (value.getInfo_id() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getInfo_id());
                }
            }
        };
        this.__preparedStmtOfDeleteSong = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null user_id bound here matches no row, because `user_id = NULL` never
                // evaluates true in SQLite.
                final String _query = "delete from t_song where user_id = ? and plist_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSongByPlistIdAndPlayUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Narrows the delete to one music_id inside the user's playlist. Any duplicate
                // rows holding that music_id in the same playlist are all removed together.
                final String _query = "delete from t_song where user_id = ? and plist_id = ? and music_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSongStateByMusicId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholders bind in text order: state=1, progress=2, user_id=3, music_id=4.
                // plist_id is absent from the WHERE clause, so a song that appears in several
                // playlists of the same user is updated in all of them.
                final String _query = "update t_song set state = ?,progress=? where user_id =? and music_id = ?";
                return _query;
            }
        };
    }

    // Inserts the whole list in one transaction. If any element aborts, the rows already inserted
    // in this call roll back with it. The result holds one row id per element in list order, so a
    // 3-song list yields a 3-element array. An empty list gives an empty array.
    @Override
    public Object insertSongList(final List<? extends SongEntity> list,
        Continuation<? super long[]> $completion) {
        // The true flag tells CoroutinesRoom this callable runs a transaction, matching the
        // explicit begin and end below.
        return CoroutinesRoom.execute(db, true, new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                db.beginTransaction();
                try {
                    // The adapter binds and executes the insert once per element, in iteration
                    // order, and collects each new row id.
                    long[] _result = __insertionAdapterOfSongEntity.insertAndReturnIdsArray(list);
                    // Reached only if every insert returned normally. An exception skips it, and
                    // endTransaction then rolls the batch back.
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Runs on success and on failure alike. Work is committed only if
                    // setTransactionSuccessful was reached first.
                    db.endTransaction();
                }
            }
        }, $completion);
    }

    // Returns the count of rows whose info_id matched the entity: 0 when no row did, including
    // when info_id is null.
    @Override
    public Object updateSong(final SongEntity songEntity,
        Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // _total starts at 0 and is raised by the adapter's affected-row count, so the
                // result is 0 when nothing matched.
                int _total = 0;
                db.beginTransaction();
                try {
                    // handle binds the entity through the update adapter, runs the UPDATE and
                    // returns how many rows it changed.
                    _total +=__updateAdapterOfSongEntity.handle(songEntity);
                    db.setTransactionSuccessful();
                    return _total;
                } finally {
                    db.endTransaction();
                }
            }
        }, $completion);
    }

    // Removes every song in one user's playlist and returns how many rows went, for example 12 for
    // a playlist holding 12 songs. If nothing matches, it returns 0.
    @Override
    public Object deleteSong(final String user_id, final int plist_id,
        Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // acquire returns the shared compiled statement, or a fresh one if another caller
                // already holds it. That is why the finally block must release it on every path.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSong.acquire();
                int _argIndex = 1;
                if (user_id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, user_id);
                }
                // plist_id is a primitive int, so it needs no null branch and always binds as a
                // number.
                _argIndex = 2;
                _stmt.bindLong(_argIndex, plist_id);
                // Binding only touches the statement, so it can happen before the transaction
                // opens. The transaction then wraps just the execution.
                db.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows removed, which is boxed and
                    // passed back as the method's result.
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    // Released after endTransaction so the statement becomes reusable even when
                    // the delete throws.
                    __preparedStmtOfDeleteSong.release(_stmt);
                }
            }
        }, $completion);
    }

    // Same flow as deleteSong with a third key. It returns the number of deleted rows, or 0 when
    // that music_id is not in the user's playlist.
    @Override
    public Object deleteSongByPlistIdAndPlayUrl(final String user_id, final int plist_id,
        final String music_id, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSongByPlistIdAndPlayUrl.acquire();
                int _argIndex = 1;
                if (user_id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, user_id);
                }
                // The indexes follow the placeholder order in the SQL: user_id=1, plist_id=2,
                // music_id=3.
                _argIndex = 2;
                _stmt.bindLong(_argIndex, plist_id);
                _argIndex = 3;
                // A null music_id binds NULL, which matches no row, so the call deletes nothing
                // and returns 0.
                if (music_id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, music_id);
                }
                db.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                    __preparedStmtOfDeleteSongByPlistIdAndPlayUrl.release(_stmt);
                }
            }
        }, $completion);
    }

    // Blocking variant that runs on the caller's thread and returns the updated-row count
    // directly. Room's transaction calls refuse the main thread unless the database was built to
    // allow main-thread queries.
    @Override
    public Integer updateSongStateByMusicId(final String user_id, final String music_id,
        final int state, final int progress) {
        // Throws if called from inside a suspending Room transaction. That transaction is tied to
        // another thread, and this blocking call could wait on it forever.
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSongStateByMusicId.acquire();
        int _argIndex = 1;
        // state and progress are bound first because their placeholders come before the WHERE
        // values in the SQL text.
        _stmt.bindLong(_argIndex, state);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, progress);
        _argIndex = 3;
        // A null user_id or music_id binds NULL, which matches no row, so the method returns 0.
        if (user_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, user_id);
        }
        _argIndex = 4;
        if (music_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, music_id);
        }
        // The transaction makes the UPDATE all-or-nothing across every matching row. For example,
        // a music_id found in two playlists is either updated in both or in neither.
        db.beginTransaction();
        try {
            final Integer _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            // Returns the shared statement for reuse whether the update succeeded or threw.
            __preparedStmtOfUpdateSongStateByMusicId.release(_stmt);
        }
    }

    // Suspending read of every song in one user's playlist, in whatever order SQLite yields,
    // because the query has no ORDER BY. An empty playlist gives an empty list, not null.
    @Override
    public Object selectSongList(final String user_id, final int plist_id,
        Continuation<? super List<? extends SongEntity>> $completion) {
        // select * is safe here because each column is looked up by name below, not by position.
        final String _sql = "select * from t_song where user_id= ? and plist_id = ?";
        // Takes a pooled query object sized for 2 arguments. It is released inside the callable's
        // finally block rather than here, because the callable runs later and still needs it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, plist_id);
        // The signal lets the query stop when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false marks this as a plain read, so no transaction executor is used.
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<? extends SongEntity>>() {
            @Override
            public List<? extends SongEntity> call() throws Exception {
                // The cursor stays open until the finally block, so every row is read inside this
                // try.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Each lookup throws IllegalArgumentException if its column is missing. A
                    // table lacking any of the 17 columns therefore fails before any row is read.
                    final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfPlistId = CursorUtil.getColumnIndexOrThrow(_cursor, "plist_id");
                    final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "t_id");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
                    final int _cursorIndexOfTimelength = CursorUtil.getColumnIndexOrThrow(_cursor, "timelength");
                    final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
                    final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
                    final int _cursorIndexOfLyricUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lyric_url");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfSongType = CursorUtil.getColumnIndexOrThrow(_cursor, "song_type");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
                    final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
                    // Sized from the cursor's row count, so the list does not grow while the rows
                    // are filled in.
                    final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SongEntity _item;
                        _item = new SongEntity();
                        final Integer _tmpInfo_id;
                        // info_id is read into an Integer so that a NULL column stays null instead
                        // of turning into 0.
                        if (_cursor.isNull(_cursorIndexOfInfoId)) {
                            _tmpInfo_id = null;
                        } else {
                            _tmpInfo_id = _cursor.getInt(_cursorIndexOfInfoId);
                        }
                        _item.setInfo_id(_tmpInfo_id);
                        final String _tmpUser_id;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUser_id = null;
                        } else {
                            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                        }
                        _item.setUser_id(_tmpUser_id);
                        final int _tmpPlist_id;
                        // Primitive columns are read without an isNull check. A NULL in plist_id,
                        // timelength, filesize, progress, state or song_type would come back from
                        // the cursor as 0.
                        _tmpPlist_id = _cursor.getInt(_cursorIndexOfPlistId);
                        _item.setPlist_id(_tmpPlist_id);
                        final String _tmpT_id;
                        if (_cursor.isNull(_cursorIndexOfTId)) {
                            _tmpT_id = null;
                        } else {
                            _tmpT_id = _cursor.getString(_cursorIndexOfTId);
                        }
                        _item.setT_id(_tmpT_id);
                        final String _tmpAuthor_name;
                        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                            _tmpAuthor_name = null;
                        } else {
                            _tmpAuthor_name = _cursor.getString(_cursorIndexOfAuthorName);
                        }
                        _item.setAuthor_name(_tmpAuthor_name);
                        final String _tmpSong_name;
                        if (_cursor.isNull(_cursorIndexOfSongName)) {
                            _tmpSong_name = null;
                        } else {
                            _tmpSong_name = _cursor.getString(_cursorIndexOfSongName);
                        }
                        _item.setSong_name(_tmpSong_name);
                        final int _tmpTimelength;
                        _tmpTimelength = _cursor.getInt(_cursorIndexOfTimelength);
                        _item.setTimelength(_tmpTimelength);
                        final long _tmpFilesize;
                        // Read with getLong to keep the full 64-bit range written by bindLong.
                        _tmpFilesize = _cursor.getLong(_cursorIndexOfFilesize);
                        _item.setFilesize(_tmpFilesize);
                        final String _tmpImg;
                        if (_cursor.isNull(_cursorIndexOfImg)) {
                            _tmpImg = null;
                        } else {
                            _tmpImg = _cursor.getString(_cursorIndexOfImg);
                        }
                        _item.setImg(_tmpImg);
                        final String _tmpPlay_url;
                        if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                            _tmpPlay_url = null;
                        } else {
                            _tmpPlay_url = _cursor.getString(_cursorIndexOfPlayUrl);
                        }
                        _item.setPlay_url(_tmpPlay_url);
                        final String _tmpLyric_url;
                        if (_cursor.isNull(_cursorIndexOfLyricUrl)) {
                            _tmpLyric_url = null;
                        } else {
                            _tmpLyric_url = _cursor.getString(_cursorIndexOfLyricUrl);
                        }
                        _item.setLyric_url(_tmpLyric_url);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        _item.setState(_tmpState);
                        final int _tmpSong_type;
                        _tmpSong_type = _cursor.getInt(_cursorIndexOfSongType);
                        _item.setSong_type(_tmpSong_type);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        _item.setHash(_tmpHash);
                        final String _tmpSong_id;
                        if (_cursor.isNull(_cursorIndexOfSongId)) {
                            _tmpSong_id = null;
                        } else {
                            _tmpSong_id = _cursor.getString(_cursorIndexOfSongId);
                        }
                        _item.setSong_id(_tmpSong_id);
                        final String _tmpMusic_id;
                        if (_cursor.isNull(_cursorIndexOfMusicId)) {
                            _tmpMusic_id = null;
                        } else {
                            _tmpMusic_id = _cursor.getString(_cursorIndexOfMusicId);
                        }
                        _item.setMusic_id(_tmpMusic_id);
                        // Rows are appended in cursor order, so the list keeps whatever order
                        // SQLite returned.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query object goes back to its pool, so the
                    // pooled object is never reused while a cursor still reads from it.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Blocking counterpart of selectSongList, with the same SQL and the same row mapping. It
    // returns the list on the caller's thread and cannot be cancelled.
    @Override
    public List<SongEntity> selectSongMusicList(final String user_id, final int plist_id) {
        final String _sql = "select * from t_song where user_id= ? and plist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, plist_id);
        // Checked after binding but before any database access, so a call from inside a suspending
        // transaction fails without opening a cursor.
        db.assertNotSuspendingTransaction();
        // No cancellation signal is passed, so the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Missing columns throw here, before the first row is read, just as in selectSongList.
            final int _cursorIndexOfInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfPlistId = CursorUtil.getColumnIndexOrThrow(_cursor, "plist_id");
            final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "t_id");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
            final int _cursorIndexOfTimelength = CursorUtil.getColumnIndexOrThrow(_cursor, "timelength");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
            final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "play_url");
            final int _cursorIndexOfLyricUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lyric_url");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfSongType = CursorUtil.getColumnIndexOrThrow(_cursor, "song_type");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            // Pre-sized to the row count; an empty result gives an empty list rather than null.
            final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SongEntity _item;
                _item = new SongEntity();
                final Integer _tmpInfo_id;
                // A NULL info_id stays null in the entity instead of becoming 0.
                if (_cursor.isNull(_cursorIndexOfInfoId)) {
                    _tmpInfo_id = null;
                } else {
                    _tmpInfo_id = _cursor.getInt(_cursorIndexOfInfoId);
                }
                _item.setInfo_id(_tmpInfo_id);
                final String _tmpUser_id;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUser_id = null;
                } else {
                    _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUser_id(_tmpUser_id);
                final int _tmpPlist_id;
                // plist_id is primitive; a NULL in this column would read as 0.
                _tmpPlist_id = _cursor.getInt(_cursorIndexOfPlistId);
                _item.setPlist_id(_tmpPlist_id);
                final String _tmpT_id;
                if (_cursor.isNull(_cursorIndexOfTId)) {
                    _tmpT_id = null;
                } else {
                    _tmpT_id = _cursor.getString(_cursorIndexOfTId);
                }
                _item.setT_id(_tmpT_id);
                final String _tmpAuthor_name;
                if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                    _tmpAuthor_name = null;
                } else {
                    _tmpAuthor_name = _cursor.getString(_cursorIndexOfAuthorName);
                }
                _item.setAuthor_name(_tmpAuthor_name);
                final String _tmpSong_name;
                if (_cursor.isNull(_cursorIndexOfSongName)) {
                    _tmpSong_name = null;
                } else {
                    _tmpSong_name = _cursor.getString(_cursorIndexOfSongName);
                }
                _item.setSong_name(_tmpSong_name);
                final int _tmpTimelength;
                _tmpTimelength = _cursor.getInt(_cursorIndexOfTimelength);
                _item.setTimelength(_tmpTimelength);
                final long _tmpFilesize;
                // Read as long to match the 64-bit value written on insert and update.
                _tmpFilesize = _cursor.getLong(_cursorIndexOfFilesize);
                _item.setFilesize(_tmpFilesize);
                final String _tmpImg;
                if (_cursor.isNull(_cursorIndexOfImg)) {
                    _tmpImg = null;
                } else {
                    _tmpImg = _cursor.getString(_cursorIndexOfImg);
                }
                _item.setImg(_tmpImg);
                final String _tmpPlay_url;
                if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
                    _tmpPlay_url = null;
                } else {
                    _tmpPlay_url = _cursor.getString(_cursorIndexOfPlayUrl);
                }
                _item.setPlay_url(_tmpPlay_url);
                final String _tmpLyric_url;
                if (_cursor.isNull(_cursorIndexOfLyricUrl)) {
                    _tmpLyric_url = null;
                } else {
                    _tmpLyric_url = _cursor.getString(_cursorIndexOfLyricUrl);
                }
                _item.setLyric_url(_tmpLyric_url);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _item.setProgress(_tmpProgress);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                _item.setState(_tmpState);
                final int _tmpSong_type;
                _tmpSong_type = _cursor.getInt(_cursorIndexOfSongType);
                _item.setSong_type(_tmpSong_type);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfHash);
                }
                _item.setHash(_tmpHash);
                final String _tmpSong_id;
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _tmpSong_id = null;
                } else {
                    _tmpSong_id = _cursor.getString(_cursorIndexOfSongId);
                }
                _item.setSong_id(_tmpSong_id);
                final String _tmpMusic_id;
                if (_cursor.isNull(_cursorIndexOfMusicId)) {
                    _tmpMusic_id = null;
                } else {
                    _tmpMusic_id = _cursor.getString(_cursorIndexOfMusicId);
                }
                _item.setMusic_id(_tmpMusic_id);
                _result.add(_item);
            }
            // Returned only after every row is mapped. An exception mid-loop skips this, and the
            // finally block still frees the cursor and query.
            return _result;
        } finally {
            // Runs on both the normal and the exception path, so the cursor and the pooled query
            // are always handed back.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because every SongEntity field maps straight onto a SQLite integer or text column, so
    // no type converter is needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
