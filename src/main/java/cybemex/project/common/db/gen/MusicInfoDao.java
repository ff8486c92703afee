/*
 * Maps MusicInfo objects to rows of the SQLite table MUSIC_INFO, which has 30 columns, and back
 * again, using greenDAO's AbstractDao with a Long key. The Properties ordinals, the column order
 * in createTable, the bind positions in both bindValues overloads and the cursor offsets in both
 * readEntity methods all describe the same column order. Bind positions are one-based, so each is
 * the ordinal plus one. Writes go through bindValues, reads go through readEntity, and after an
 * insert updateKeyAfterInsert stores the generated row id back into the entity. The Share field is
 * stored as text, and the single shareConverter instance converts it in both directions.
 */
package cybemex.project.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cybemex.project.music.daoentity.MusicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_INFO".
 */
public class MusicInfoDao extends AbstractDao<MusicInfo, Long> {

    /**
     * The same quoted name is written by hand in createTable and dropTable, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "MUSIC_INFO";
    /**
     * Holds one converter for the lifetime of this DAO, shared by both bindValues overloads and
     * both readEntity methods. In the code shown, the converter is only called when the Share
     * value or the SHARE column is non-null.
     */
    private final MusicInfo.ShareConvert shareConverter = new MusicInfo.ShareConvert();

    /**
     * Properties of entity MusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the entity field name, the primary-key
         * flag and the column name. Only this property sets the key flag, and its column is named
         * _id rather than being derived from the field name. Ordinal 0 is bind position 1 and
         * cursor column offset+0.
         */
        public final static Property _mid = new Property(0, Long.class, "_mid", true, "_id");
        public final static Property T_id = new Property(1, String.class, "t_id", false, "T_ID");
        public final static Property Author_name = new Property(2, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property Song_name = new Property(3, String.class, "song_name", false, "SONG_NAME");
        /**
         * The primitive types (int and long) map to NOT NULL columns in createTable, are bound
         * with no null check, and are read back with no isNull test.
         */
        public final static Property Timelength = new Property(4, int.class, "timelength", false, "TIMELENGTH");
        public final static Property Filesize = new Property(5, long.class, "filesize", false, "FILESIZE");
        public final static Property Id = new Property(6, String.class, "id", false, "ID");
        public final static Property Img = new Property(7, String.class, "img", false, "IMG");
        public final static Property Play_url = new Property(8, String.class, "play_url", false, "PLAY_URL");
        public final static Property Lyric_url = new Property(9, String.class, "lyric_url", false, "LYRIC_URL");
        public final static Property Bitrate = new Property(10, int.class, "bitrate", false, "BITRATE");
        public final static Property Music_type = new Property(11, String.class, "music_type", false, "MUSIC_TYPE");
        public final static Property Lyrics = new Property(12, String.class, "lyrics", false, "LYRICS");
        public final static Property LocalPath = new Property(13, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Progress = new Property(14, int.class, "progress", false, "PROGRESS");
        public final static Property Speed = new Property(15, String.class, "speed", false, "SPEED");
        public final static Property State = new Property(16, int.class, "state", false, "STATE");
        public final static Property Local_id = new Property(17, String.class, "local_id", false, "LOCAL_ID");
        public final static Property ExtraData1 = new Property(18, String.class, "extraData1", false, "EXTRA_DATA1");
        public final static Property ExtraData2 = new Property(19, String.class, "extraData2", false, "EXTRA_DATA2");
        /**
         * Uses the boxed Long, so unlike the primitive columns this one may hold NULL in both the
         * entity and the table.
         */
        public final static Property Create_time = new Property(20, Long.class, "create_time", false, "CREATE_TIME");
        /**
         * Declared as String because the column stores text produced by shareConverter, even
         * though the entity field type is MusicInfo.Share.
         */
        public final static Property Share = new Property(21, String.class, "share", false, "SHARE");
        public final static Property User_name = new Property(22, String.class, "user_name", false, "USER_NAME");
        /**
         * Boolean properties are stored in INTEGER columns as 0 or 1, and a null Boolean is stored
         * as NULL.
         */
        public final static Property Is_storage = new Property(23, Boolean.class, "is_storage", false, "IS_STORAGE");
        public final static Property IsChecked = new Property(24, Boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property Song_type = new Property(25, Integer.class, "song_type", false, "SONG_TYPE");
        public final static Property Hash = new Property(26, String.class, "hash", false, "HASH");
        public final static Property Song_id = new Property(27, String.class, "song_id", false, "SONG_ID");
        public final static Property UniqueId = new Property(28, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property Music_id = new Property(29, String.class, "music_id", false, "MUSIC_ID");
    }


    public MusicInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning DaoSession to the base class, alongside the table configuration.
     */
    public MusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true produces CREATE TABLE IF NOT EXISTS "MUSIC_INFO" (...),
        // which does nothing if the table already exists. With false, SQLite raises an error if
        // the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, binding NULL to position 1 lets SQLite
        // assign the key. Only the five primitive-backed columns carry NOT NULL. The trailing
        // comments give each column's ordinal, which must stay aligned with Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _mid
                "\"T_ID\" TEXT," + // 1: t_id
                "\"AUTHOR_NAME\" TEXT," + // 2: author_name
                "\"SONG_NAME\" TEXT," + // 3: song_name
                "\"TIMELENGTH\" INTEGER NOT NULL ," + // 4: timelength
                "\"FILESIZE\" INTEGER NOT NULL ," + // 5: filesize
                "\"ID\" TEXT," + // 6: id
                "\"IMG\" TEXT," + // 7: img
                "\"PLAY_URL\" TEXT," + // 8: play_url
                "\"LYRIC_URL\" TEXT," + // 9: lyric_url
                "\"BITRATE\" INTEGER NOT NULL ," + // 10: bitrate
                "\"MUSIC_TYPE\" TEXT," + // 11: music_type
                "\"LYRICS\" TEXT," + // 12: lyrics
                "\"LOCAL_PATH\" TEXT," + // 13: localPath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 14: progress
                "\"SPEED\" TEXT," + // 15: speed
                "\"STATE\" INTEGER NOT NULL ," + // 16: state
                "\"LOCAL_ID\" TEXT," + // 17: local_id
                "\"EXTRA_DATA1\" TEXT," + // 18: extraData1
                "\"EXTRA_DATA2\" TEXT," + // 19: extraData2
                "\"CREATE_TIME\" INTEGER," + // 20: create_time
                "\"SHARE\" TEXT," + // 21: share
                "\"USER_NAME\" TEXT," + // 22: user_name
                "\"IS_STORAGE\" INTEGER," + // 23: is_storage
                "\"IS_CHECKED\" INTEGER," + // 24: isChecked
                "\"SONG_TYPE\" INTEGER," + // 25: song_type
                "\"HASH\" TEXT," + // 26: hash
                "\"SONG_ID\" TEXT," + // 27: song_id
                "\"UNIQUE_ID\" TEXT," + // 28: uniqueId
                "\"MUSIC_ID\" TEXT);"); // 29: music_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE "MUSIC_INFO", which fails if the table
        // is missing. With true it becomes DROP TABLE IF EXISTS "MUSIC_INFO".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicInfo entity) {
        // The statement may be reused across entities. Without this clear, a null field would keep
        // the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        Long _mid = entity.get_mid();
        if (_mid != null) {
            // When _mid is null, position 1 stays NULL, and on insert the AUTOINCREMENT key column
            // receives a new id, which updateKeyAfterInsert later copies into the entity.
            stmt.bindLong(1, _mid);
        }

        String t_id = entity.getT_id();
        if (t_id != null) {
            stmt.bindString(2, t_id);
        }

        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(3, author_name);
        }

        String song_name = entity.getSong_name();
        if (song_name != null) {
            stmt.bindString(4, song_name);
        }
        // Primitive getters cannot return null, so these are bound unconditionally, which matches
        // the NOT NULL constraints on TIMELENGTH and FILESIZE.
        stmt.bindLong(5, entity.getTimelength());
        stmt.bindLong(6, entity.getFilesize());

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(7, id);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(8, img);
        }

        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(9, play_url);
        }

        String lyric_url = entity.getLyric_url();
        if (lyric_url != null) {
            stmt.bindString(10, lyric_url);
        }
        stmt.bindLong(11, entity.getBitrate());

        String music_type = entity.getMusic_type();
        if (music_type != null) {
            stmt.bindString(12, music_type);
        }

        String lyrics = entity.getLyrics();
        if (lyrics != null) {
            stmt.bindString(13, lyrics);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(14, localPath);
        }
        stmt.bindLong(15, entity.getProgress());

        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(16, speed);
        }
        stmt.bindLong(17, entity.getState());

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(18, local_id);
        }

        String extraData1 = entity.getExtraData1();
        if (extraData1 != null) {
            stmt.bindString(19, extraData1);
        }

        String extraData2 = entity.getExtraData2();
        if (extraData2 != null) {
            stmt.bindString(20, extraData2);
        }

        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(21, create_time);
        }

        MusicInfo.Share share = entity.getShare();
        if (share != null) {
            // The Share object is turned into text by the converter, and that text is bound at
            // position 22, matching the SHARE column at ordinal 21.
            stmt.bindString(22, shareConverter.convertToDatabaseValue(share));
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(23, user_name);
        }

        Boolean is_storage = entity.getIs_storage();
        if (is_storage != null) {
            // true is stored as 1 and false as 0. readEntity reverses this by testing for
            // non-zero.
            stmt.bindLong(24, is_storage ? 1L : 0L);
        }

        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindLong(25, isChecked ? 1L : 0L);
        }

        Integer song_type = entity.getSong_type();
        if (song_type != null) {
            // The Integer is auto-unboxed only after the null check, so a null song_type leaves
            // the column NULL instead of throwing.
            stmt.bindLong(26, song_type);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(27, hash);
        }

        String song_id = entity.getSong_id();
        if (song_id != null) {
            stmt.bindString(28, song_id);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(29, uniqueId);
        }

        String music_id = entity.getMusic_id();
        if (music_id != null) {
            // Position 30 is the last parameter, matching MUSIC_ID at ordinal 29. Adding a column
            // means appending position 31 here and in the other overload.
            stmt.bindString(30, music_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicInfo entity) {
        // Clearing first has the same purpose as in the other overload: skipped null fields must
        // end up NULL, not left over from the previous entity.
        stmt.clearBindings();

        Long _mid = entity.get_mid();
        if (_mid != null) {
            stmt.bindLong(1, _mid);
        }

        String t_id = entity.getT_id();
        if (t_id != null) {
            stmt.bindString(2, t_id);
        }

        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(3, author_name);
        }

        String song_name = entity.getSong_name();
        if (song_name != null) {
            stmt.bindString(4, song_name);
        }
        stmt.bindLong(5, entity.getTimelength());
        stmt.bindLong(6, entity.getFilesize());

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(7, id);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(8, img);
        }

        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(9, play_url);
        }

        String lyric_url = entity.getLyric_url();
        if (lyric_url != null) {
            stmt.bindString(10, lyric_url);
        }
        stmt.bindLong(11, entity.getBitrate());

        String music_type = entity.getMusic_type();
        if (music_type != null) {
            stmt.bindString(12, music_type);
        }

        String lyrics = entity.getLyrics();
        if (lyrics != null) {
            stmt.bindString(13, lyrics);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(14, localPath);
        }
        stmt.bindLong(15, entity.getProgress());

        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(16, speed);
        }
        stmt.bindLong(17, entity.getState());

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(18, local_id);
        }

        String extraData1 = entity.getExtraData1();
        if (extraData1 != null) {
            stmt.bindString(19, extraData1);
        }

        String extraData2 = entity.getExtraData2();
        if (extraData2 != null) {
            stmt.bindString(20, extraData2);
        }

        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(21, create_time);
        }

        MusicInfo.Share share = entity.getShare();
        if (share != null) {
            // Uses the same shared converter as the other overload, so both write paths produce
            // identical SHARE text.
            stmt.bindString(22, shareConverter.convertToDatabaseValue(share));
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(23, user_name);
        }

        Boolean is_storage = entity.getIs_storage();
        if (is_storage != null) {
            stmt.bindLong(24, is_storage ? 1L : 0L);
        }

        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindLong(25, isChecked ? 1L : 0L);
        }

        Integer song_type = entity.getSong_type();
        if (song_type != null) {
            stmt.bindLong(26, song_type);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(27, hash);
        }

        String song_id = entity.getSong_id();
        if (song_id != null) {
            stmt.bindString(28, song_id);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(29, uniqueId);
        }

        String music_id = entity.getMusic_id();
        if (music_id != null) {
            stmt.bindString(30, music_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is at offset +
        // 0. A NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MusicInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the positional constructor, so the argument order must match
        // both the MusicInfo constructor and the column order. For example, with offset 5,
        // song_name is read from cursor column 8 and music_id from column 34.
        MusicInfo entity = new MusicInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _mid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // t_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // song_name
                cursor.getInt(offset + 4), // timelength
                cursor.getLong(offset + 5), // filesize
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // id
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // img
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // play_url
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lyric_url
                cursor.getInt(offset + 10), // bitrate
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // music_type
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lyrics
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // localPath
                cursor.getInt(offset + 14), // progress
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // speed
                cursor.getInt(offset + 16), // state
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // local_id
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // extraData1
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // extraData2
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // create_time
                cursor.isNull(offset + 21) ? null : shareConverter.convertToEntityProperty(cursor.getString(offset + 21)), // share
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // user_name
                cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // is_storage
                cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // isChecked
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // song_type
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // hash
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // song_id
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // uniqueId
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // music_id
        );
        // The returned object is a fresh instance for each call, filled only from the cursor row
        // at the given offset.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MusicInfo entity, int offset) {
        // Refills an existing instance instead of creating one. Every field is overwritten,
        // including nullable ones set to null when their column is NULL, so no value from the
        // entity's earlier state survives.
        entity.set_mid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setT_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSong_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimelength(cursor.getInt(offset + 4));
        entity.setFilesize(cursor.getLong(offset + 5));
        entity.setId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlay_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLyric_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBitrate(cursor.getInt(offset + 10));
        entity.setMusic_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLyrics(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProgress(cursor.getInt(offset + 14));
        entity.setSpeed(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setState(cursor.getInt(offset + 16));
        entity.setLocal_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExtraData1(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtraData2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCreate_time(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        // The converter turns the stored text back into a MusicInfo.Share, and only runs when the
        // column is non-null, the same way as in the constructor-based readEntity.
        entity.setShare(cursor.isNull(offset + 21) ? null : shareConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setUser_name(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Uses the same non-zero test as the constructor-based readEntity, so both read paths give
        // the same Boolean for the same row.
        entity.setIs_storage(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setIsChecked(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setSong_type(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setHash(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSong_id(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUniqueId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMusic_id(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(MusicInfo entity, long rowId) {
        // Copies the row id SQLite returned into the key field, so the caller's object is keyed
        // after the insert. For example, if the insert yields row id 42, get_mid() then returns 42
        // and hasKey returns true.
        entity.set_mid(rowId);
        // The same id is returned, boxed as a Long, to the base class as the entity's key.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MusicInfo entity) {
        // Handles a null argument by returning null instead of dereferencing it.
        if (entity != null) {
            return entity.get_mid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(MusicInfo entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // object. An entity whose _mid is still null, for example one built before insert, reports
        // false.
        return entity.get_mid() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that MusicInfo rows may be updated. The answer is fixed and
        // does not depend on any field of the entity.
        return true;
    }

}
