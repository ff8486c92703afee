/*
 * Maps MusicDataEntity objects to rows of the MUSIC_DATA_ENTITY SQLite table through greenDAO's
 * AbstractDao. Each entity's key is the Long held in its _mid field and stored in the "_id"
 * column. The Properties class gives each of the 27 columns a fixed position, and createTable
 * declares the same columns. The two bindValues overloads write an entity's fields to statement
 * parameters at position plus one, and the two readEntity methods read them back from a cursor at
 * offset plus position. After an insert the base class passes the new row id to
 * updateKeyAfterInsert, which stores it in the entity, so positions and column names must change
 * together in every method.
 */
package cybemex.project.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cybemex.project.music.daoentity.MusicDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MUSIC_DATA_ENTITY".*/
public class MusicDataEntityDao extends AbstractDao<MusicDataEntity, Long> {

    /**
     * Callers use this constant as the table name, but createTable and dropTable spell the same
     * name out as literals, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "MUSIC_DATA_ENTITY";

    /**
     * Properties of entity MusicDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the fourth argument is true) and maps to the "_id" column
         * rather than a column named after the field. Its Long type allows null, which lets an
         * entity that has not been saved yet leave the id for SQLite to assign.
         */
        public final static Property _mid = new Property(0, Long.class, "_mid", true, "_id");
        /**
         * This String property, stored in column "ID", is an ordinary data column and is separate
         * from the key, which is _mid.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * Fields with primitive types (filesize, bitrate, progress, state, time) match NOT NULL
         * columns in createTable and are bound and read without null checks, while boxed types
         * such as Long and Boolean allow NULL.
         */
        public final static Property Filesize = new Property(2, long.class, "filesize", false, "FILESIZE");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Play_url = new Property(4, String.class, "play_url", false, "PLAY_URL");
        public final static Property Lyric_url = new Property(5, String.class, "lyric_url", false, "LYRIC_URL");
        public final static Property Song_name = new Property(6, String.class, "song_name", false, "SONG_NAME");
        public final static Property Timelength = new Property(7, String.class, "timelength", false, "TIMELENGTH");
        public final static Property Author_name = new Property(8, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property Bitrate = new Property(9, int.class, "bitrate", false, "BITRATE");
        public final static Property Music_type = new Property(10, String.class, "music_type", false, "MUSIC_TYPE");
        public final static Property Lyrics = new Property(11, String.class, "lyrics", false, "LYRICS");
        public final static Property LocalPath = new Property(12, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Progress = new Property(13, int.class, "progress", false, "PROGRESS");
        public final static Property Speed = new Property(14, String.class, "speed", false, "SPEED");
        public final static Property State = new Property(15, int.class, "state", false, "STATE");
        public final static Property Music_id = new Property(16, String.class, "music_id", false, "MUSIC_ID");
        /**
         * Boolean properties (isRecord here, is_storage at ordinal 24) are stored in INTEGER
         * columns as 1 or 0, or as NULL when the field is null.
         */
        public final static Property IsRecord = new Property(17, Boolean.class, "isRecord", false, "IS_RECORD");
        public final static Property RoomId = new Property(18, String.class, "roomId", false, "ROOM_ID");
        public final static Property Time = new Property(19, long.class, "time", false, "TIME");
        public final static Property ExtraData = new Property(20, String.class, "extraData", false, "EXTRA_DATA");
        public final static Property TopicID = new Property(21, String.class, "topicID", false, "TOPIC_ID");
        /**
         * recordStartTime, endTime and create_time are nullable Long columns, unlike time at
         * ordinal 19, which is a primitive long with a NOT NULL column.
         */
        public final static Property RecordStartTime = new Property(22, Long.class, "recordStartTime", false, "RECORD_START_TIME");
        public final static Property EndTime = new Property(23, Long.class, "endTime", false, "END_TIME");
        public final static Property Is_storage = new Property(24, Boolean.class, "is_storage", false, "IS_STORAGE");
        public final static Property OnlyId = new Property(25, String.class, "onlyId", false, "ONLY_ID");
        public final static Property Create_time = new Property(26, Long.class, "create_time", false, "CREATE_TIME");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public MusicDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class together with the config.
     */
    public MusicDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "MUSIC_DATA_ENTITY", so running it on an existing table does nothing; with false, an
        // existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each column name here must equal the column name given in Properties, and the trailing
        // comments give each column's property ordinal. AUTOINCREMENT on "_id" stops SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _mid
                "\"ID\" TEXT," + // 1: id
                "\"FILESIZE\" INTEGER NOT NULL ," + // 2: filesize
                "\"IMG\" TEXT," + // 3: img
                "\"PLAY_URL\" TEXT," + // 4: play_url
                "\"LYRIC_URL\" TEXT," + // 5: lyric_url
                "\"SONG_NAME\" TEXT," + // 6: song_name
                "\"TIMELENGTH\" TEXT," + // 7: timelength
                "\"AUTHOR_NAME\" TEXT," + // 8: author_name
                "\"BITRATE\" INTEGER NOT NULL ," + // 9: bitrate
                "\"MUSIC_TYPE\" TEXT," + // 10: music_type
                "\"LYRICS\" TEXT," + // 11: lyrics
                "\"LOCAL_PATH\" TEXT," + // 12: localPath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 13: progress
                "\"SPEED\" TEXT," + // 14: speed
                "\"STATE\" INTEGER NOT NULL ," + // 15: state
                "\"MUSIC_ID\" TEXT," + // 16: music_id
                "\"IS_RECORD\" INTEGER," + // 17: isRecord
                "\"ROOM_ID\" TEXT," + // 18: roomId
                "\"TIME\" INTEGER NOT NULL ," + // 19: time
                "\"EXTRA_DATA\" TEXT," + // 20: extraData
                "\"TOPIC_ID\" TEXT," + // 21: topicID
                "\"RECORD_START_TIME\" INTEGER," + // 22: recordStartTime
                "\"END_TIME\" INTEGER," + // 23: endTime
                "\"IS_STORAGE\" INTEGER," + // 24: is_storage
                "\"ONLY_ID\" TEXT," + // 25: onlyId
                "\"CREATE_TIME\" INTEGER);"); // 26: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "MUSIC_DATA_ENTITY", which
        // tolerates a missing table; with false, dropping an absent table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement from the entity through greenDAO's DatabaseStatement wrapper. The
     * SQLiteStatement overload below performs the same mapping on the raw Android statement and
     * must be kept identical to this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicDataEntity entity) {
        // Statements are reused from one entity to the next, so bindings are cleared first. A null
        // field is simply left unbound, and without this reset it would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long _mid = entity.get_mid();
        if (_mid != null) {
            // Parameters are 1-based, so property ordinal n binds at parameter n+1: _mid (ordinal
            // 0) goes to 1 and create_time (ordinal 26) to 27. A null _mid leaves "_id" NULL,
            // which makes SQLite assign a new row id on insert.
            stmt.bindLong(1, _mid);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Primitive fields are bound without a null check, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getFilesize());
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(5, play_url);
        }
 
        String lyric_url = entity.getLyric_url();
        if (lyric_url != null) {
            stmt.bindString(6, lyric_url);
        }
 
        String song_name = entity.getSong_name();
        if (song_name != null) {
            stmt.bindString(7, song_name);
        }
 
        String timelength = entity.getTimelength();
        if (timelength != null) {
            stmt.bindString(8, timelength);
        }
 
        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(9, author_name);
        }
        stmt.bindLong(10, entity.getBitrate());
 
        String music_type = entity.getMusic_type();
        if (music_type != null) {
            stmt.bindString(11, music_type);
        }
 
        String lyrics = entity.getLyrics();
        if (lyrics != null) {
            stmt.bindString(12, lyrics);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
        stmt.bindLong(14, entity.getProgress());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(15, speed);
        }
        stmt.bindLong(16, entity.getState());
 
        String music_id = entity.getMusic_id();
        if (music_id != null) {
            stmt.bindString(17, music_id);
        }
 
        Boolean isRecord = entity.getIsRecord();
        if (isRecord != null) {
            // true binds 1 and false binds 0, while a null Boolean stays unbound and is stored as
            // NULL.
            stmt.bindLong(18, isRecord ? 1L: 0L);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(19, roomId);
        }
        stmt.bindLong(20, entity.getTime());
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(21, extraData);
        }
 
        String topicID = entity.getTopicID();
        if (topicID != null) {
            stmt.bindString(22, topicID);
        }
 
        Long recordStartTime = entity.getRecordStartTime();
        if (recordStartTime != null) {
            stmt.bindLong(23, recordStartTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(24, endTime);
        }
 
        Boolean is_storage = entity.getIs_storage();
        if (is_storage != null) {
            stmt.bindLong(25, is_storage ? 1L: 0L);
        }
 
        String onlyId = entity.getOnlyId();
        if (onlyId != null) {
            stmt.bindString(26, onlyId);
        }
 
        // create_time is the last column. A new column would take ordinal 27, parameter 28 and
        // cursor position offset + 27, and would have to be added to Properties, createTable, both
        // bindValues overloads, both readEntity methods and the constructor call.
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(27, create_time);
        }
    }

    /**
     * Uses the same column-to-parameter mapping as the DatabaseStatement overload, for a plain
     * Android SQLiteStatement, so any change to one overload has to be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicDataEntity entity) {
        stmt.clearBindings();
 
        Long _mid = entity.get_mid();
        if (_mid != null) {
            stmt.bindLong(1, _mid);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getFilesize());
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(5, play_url);
        }
 
        String lyric_url = entity.getLyric_url();
        if (lyric_url != null) {
            stmt.bindString(6, lyric_url);
        }
 
        String song_name = entity.getSong_name();
        if (song_name != null) {
            stmt.bindString(7, song_name);
        }
 
        String timelength = entity.getTimelength();
        if (timelength != null) {
            stmt.bindString(8, timelength);
        }
 
        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(9, author_name);
        }
        stmt.bindLong(10, entity.getBitrate());
 
        String music_type = entity.getMusic_type();
        if (music_type != null) {
            stmt.bindString(11, music_type);
        }
 
        String lyrics = entity.getLyrics();
        if (lyrics != null) {
            stmt.bindString(12, lyrics);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
        stmt.bindLong(14, entity.getProgress());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(15, speed);
        }
        stmt.bindLong(16, entity.getState());
 
        String music_id = entity.getMusic_id();
        if (music_id != null) {
            stmt.bindString(17, music_id);
        }
 
        Boolean isRecord = entity.getIsRecord();
        if (isRecord != null) {
            stmt.bindLong(18, isRecord ? 1L: 0L);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(19, roomId);
        }
        stmt.bindLong(20, entity.getTime());
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(21, extraData);
        }
 
        String topicID = entity.getTopicID();
        if (topicID != null) {
            stmt.bindString(22, topicID);
        }
 
        Long recordStartTime = entity.getRecordStartTime();
        if (recordStartTime != null) {
            stmt.bindLong(23, recordStartTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(24, endTime);
        }
 
        Boolean is_storage = entity.getIs_storage();
        if (is_storage != null) {
            stmt.bindLong(25, is_storage ? 1L: 0L);
        }
 
        String onlyId = entity.getOnlyId();
        if (onlyId != null) {
            stmt.bindString(26, onlyId);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(27, create_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns in the cursor row, and a NULL
        // "_id" gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the index of this entity's first column in the cursor row, so the same code works
     * when other columns come before it; column n is read at offset + n.
     */
    @Override
    public MusicDataEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed in property order and must match the parameter order of the
        // MusicDataEntity constructor. Types alone would not catch two String columns being
        // swapped, such as img and play_url.
        MusicDataEntity entity = new MusicDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getLong(offset + 2), // filesize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // play_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lyric_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // song_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timelength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // author_name
            cursor.getInt(offset + 9), // bitrate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // music_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lyrics
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localPath
            cursor.getInt(offset + 13), // progress
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // speed
            cursor.getInt(offset + 15), // state
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // music_id
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isRecord
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // roomId
            cursor.getLong(offset + 19), // time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // extraData
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // topicID
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // recordStartTime
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // endTime
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // is_storage
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // onlyId
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // create_time
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the row at offset, including _mid,
     * instead of creating a new entity. It must set the same columns as the constructor-based
     * readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, MusicDataEntity entity, int offset) {
        entity.set_mid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Primitive columns skip the isNull check because createTable declares them NOT NULL.
        entity.setFilesize(cursor.getLong(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlay_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLyric_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSong_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimelength(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBitrate(cursor.getInt(offset + 9));
        entity.setMusic_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLyrics(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProgress(cursor.getInt(offset + 13));
        entity.setSpeed(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setState(cursor.getInt(offset + 15));
        entity.setMusic_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Any nonzero stored value reads as true, so both 1 and 5 become true, while NULL stays
        // null.
        entity.setIsRecord(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setRoomId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTime(cursor.getLong(offset + 19));
        entity.setExtraData(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTopicID(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRecordStartTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setEndTime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setIs_storage(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setOnlyId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCreate_time(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MusicDataEntity entity, long rowId) {
        // After an insert the new row id is written into _mid, so the entity now carries its key
        // and hasKey returns true; the same value is returned as the key. For example, inserting
        // an entity whose _mid is null into a table whose highest id ever used is 41 gives rowId
        // 42 and sets _mid to 42.
        entity.set_mid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MusicDataEntity entity) {
        // Returns null both for a null entity and for one that has not been inserted yet, so
        // callers cannot tell these two cases apart from the result.
        if(entity != null) {
            return entity.get_mid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicDataEntity entity) {
        // Expects a non-null entity: unlike getKey, a null argument throws a NullPointerException.
        // An entity counts as keyed once _mid is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.get_mid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed at true; the entity has setters for every column, which updateKeyAfterInsert and
        // the in-place readEntity rely on.
        return true;
    }

}
