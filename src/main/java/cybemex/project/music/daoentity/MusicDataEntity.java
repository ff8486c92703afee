/*
 * Holds one track's metadata and download status as a mutable record that can be sent through an
 * Android Parcel and also carries a database key. Writing goes through writeToParcel and reading
 * goes through the Parcel constructor via CREATOR, so both must list the same fields in the same
 * order with the same types. Several getters fill gaps instead of returning raw fields: nullable
 * Long and Boolean fields fall back to 0 or false, the end time can be derived from the start time
 * plus the track length, and the only-id is built lazily from an MD5 of the play URL.
 */
package cybemex.project.music.daoentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garteria.FileToolKit;
import com.mirezo.action.Keepable;

import cybemex.project.music.musiccompany.concrete.MusicState;

/**
 * Every field starts non-null except _mid, so a freshly built entity can be written to a Parcel
 * without unboxing a null.
 */
public class MusicDataEntity  implements Keepable,Parcelable {

    /**
     * 数据库使用到的数据
     */
    public String roomId = "";
    public String extraData = "";
    public long time;
    public String topicID = "";
    public Long recordStartTime = 0L;//录音中音乐开始时间，其余直接取timelength

    //end time
    public Long endTime = 0L;

    /**
     * Boxed flag; getIs_storage maps a null value to false.
     */
    public Boolean is_storage = false;
    /**
     * Stays empty until getOnlyId first runs, which then stores an MD5 of play_url here.
     */
    public String onlyId = "";

    public Long create_time = 0L;//创建时间

    private String id = "";
    private String img = "";
    private String play_url = "";
    private String lyric_url = "";
    private String song_name = "";
    /**
     * Kept as text but parsed as a long by getAllEndTime, so it must hold only digits when that
     * runs; the empty default makes the parse throw NumberFormatException.
     */
    private String timelength = "";
    private String author_name = "";
    private int bitrate = 128;
    private String music_type = "";
    private String lyrics = "";
    private String localPath = "";
    private int progress = 0;
    private String speed = "";
    /**
     * New entities start in the STATE_DOWN_NON download state from MusicState.
     */
    private int state = MusicState.Companion.getSTATE_DOWN_NON();
    private long filesize;
    /**
     * Not written to the Parcel, so an entity rebuilt from a Parcel has a null key.
     */
    private Long _mid;// 主键数据库自动生成
    /**
     * Also not parceled; an entity rebuilt from a Parcel gets the empty default.
     */
    private String music_id = "";
    public Boolean isRecord = false;

    public MusicDataEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so reordering, adding or removing a field on one side shifts every later read. Fields not
     * read here keep their initializer values.
     */
    protected MusicDataEntity(Parcel in) {
        id = in.readString();
        filesize = in.readLong();
        img = in.readString();
        play_url = in.readString();
        lyric_url = in.readString();
        song_name = in.readString();
        timelength = in.readString();
        author_name = in.readString();
        bitrate = in.readInt();
        music_type = in.readString();
        lyrics = in.readString();
        localPath = in.readString();
        progress = in.readInt();
        speed = in.readString();
        state = in.readInt();
        // isRecord travels as a single byte and is_storage as an int; each read must use the same
        // width as its write.
        isRecord = in.readByte() != 0;
        roomId = in.readString();
        time = in.readLong();
        extraData = in.readString();
        topicID = in.readString();
        recordStartTime = in.readLong();
        endTime = in.readLong();
        is_storage = in.readInt() != 0;
        onlyId = in.readString();
        create_time = in.readLong();
    }
    /**
     * Parcelable requires this static field; the platform uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<MusicDataEntity> CREATOR = new Creator<MusicDataEntity>() {
        @Override
        public MusicDataEntity createFromParcel(Parcel in) {
            return new MusicDataEntity(in);
        }

        @Override
        public MusicDataEntity[] newArray(int size) {
            return new MusicDataEntity[size];
        }
    };

    /**
     * Sets every field, including _mid and music_id, which the Parcel path skips. Nulls passed for
     * the boxed fields are stored as given, and the null-tolerant getters cover them.
     */
    public MusicDataEntity(Long _mid, String id, long filesize, String img, String play_url, String lyric_url, String song_name,
                           String timelength, String author_name, int bitrate, String music_type, String lyrics,
                           String localPath, int progress, String speed, int state, String music_id, Boolean isRecord, String roomId, long time, String extraData, String topicID, Long recordStartTime, Long endTime, Boolean is_storage, String onlyId, Long create_time) {
        this._mid = _mid;
        this.id = id;
        this.filesize = filesize;
        this.img = img;
        this.play_url = play_url;
        this.lyric_url = lyric_url;
        this.song_name = song_name;
        this.timelength = timelength;
        this.author_name = author_name;
        this.bitrate = bitrate;
        this.music_type = music_type;
        this.lyrics = lyrics;
        this.localPath = localPath;
        this.progress = progress;
        this.speed = speed;
        this.state = state;
        this.music_id = music_id;
        this.isRecord = isRecord;
        this.roomId = roomId;
        this.time = time;
        this.extraData = extraData;
        this.topicID = topicID;
        this.recordStartTime = recordStartTime;
        this.endTime = endTime;
        this.is_storage = is_storage;
        this.onlyId = onlyId;
        this.create_time = create_time;
    }

    /**
     * Returns filesize formatted for display by FileToolKit.
     */
    public String sizeDes() {
        return FileToolKit.FormatFileSize(filesize);
    }


    /**
     * 是否存在本地
     */
    public boolean existLocal() {
        // Loads the whole file named by play_url into memory just to test it. Returns true only
        // when data comes back with at least one byte, so a missing file and an empty file both
        // give false.
        byte[] data = FileToolKit.loadFile(play_url);
        if (data != null && data.length > 0) return true;
        return false;
    }
    /**
     * Copies only the download fields (state, progress, speed, localPath) from father and returns
     * this, so an existing entry can be updated in place and used in a chain; names, URLs and
     * other metadata stay untouched.
     */
    public MusicDataEntity refresh(MusicDataEntity father) {
        this.state = father.state;
        this.progress = father.progress;
        this.speed = father.speed;
        this.localPath = father.localPath;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(filesize);
        dest.writeString(img);
        dest.writeString(play_url);
        dest.writeString(lyric_url);
        dest.writeString(song_name);
        dest.writeString(timelength);
        dest.writeString(author_name);
        dest.writeInt(bitrate);
        dest.writeString(music_type);
        dest.writeString(lyrics);
        dest.writeString(localPath);
        dest.writeInt(progress);
        dest.writeString(speed);
        dest.writeInt(state);
        dest.writeByte((byte) (isRecord ? 1 : 0));
        dest.writeString(roomId);
        dest.writeLong(time);
        dest.writeString(extraData);
        dest.writeString(topicID);
        dest.writeLong(recordStartTime);
        dest.writeLong(endTime);
        dest.writeInt(is_storage ? 1 : 0);
        dest.writeString(onlyId);
        dest.writeLong(create_time);
    }

    public Long get_mid() {
        return _mid;
    }

    public void set_mid(Long _mid) {
        this._mid = _mid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getLyric_url() {
        return lyric_url;
    }

    public void setLyric_url(String lyric_url) {
        this.lyric_url = lyric_url;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getTimelength() {
        return timelength;
    }

    public void setTimelength(String timelength) {
        this.timelength = timelength;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getMusic_type() {
        return music_type;
    }

    public void setMusic_type(String music_type) {
        this.music_type = music_type;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A null isRecord is reported as false.
     */
    public boolean getIsRecord() {
        if (isRecord != null) {
            return isRecord;
        } else return false;
    }

    public void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Lists only part of the state; topicID, recordStartTime, endTime, is_storage, onlyId,
     * create_time and music_id are left out.
     */
    @Override
    public String toString(){
        return "MusicDataEntity{" +
                "_mid=" + _mid +
                ", id='" + id + '\'' +
                ", filesize=" + filesize +
                ", img='" + img + '\'' +
                ", play_url='" + play_url + '\'' +
                ", lyric_url='" + lyric_url + '\'' +
                ", song_name='" + song_name + '\'' +
                ", timelength='" + timelength + '\'' +
                ", author_name='" + author_name + '\'' +
                ", bitrate=" + bitrate +
                ", music_type='" + music_type + '\'' +
                ", lyrics='" + lyrics + '\'' +
                ", localPath='" + localPath + '\'' +
                ", progress=" + progress +
                ", speed='" + speed + '\'' +
                ", state=" + state +
                ", isRecord=" + isRecord +
                ", roomId='" + roomId + '\'' +
                ", time=" + time +
                ", extraData='" + extraData + '\'' +
                '}';
    }


    /**
     * Boxed overload of setIsRecord; a null argument resolves here, and getIsRecord then reports
     * false.
     */
    public void setIsRecord(Boolean isRecord) {
        this.isRecord = isRecord;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }


    /**
     * Keeps topicID as a comma-joined list. When the list is empty the argument replaces it;
     * otherwise a non-empty argument is appended after a comma. Duplicates are not checked.
     * Example: starting from "", adding "7" gives "7", adding "9" gives "7,9", and adding ""
     * leaves "7,9". Returns the updated list.
     */
    public String addTopicID(String topicID) {
        if (TextUtils.isEmpty(this.topicID)) {
            setTopicID(topicID);
        } else {
            if (!TextUtils.isEmpty(topicID)) {
                this.topicID += ",";
                this.topicID += topicID;
            }
        }
        return getTopicID();
    }

    public Long getRecordStartTime() {
        if (recordStartTime != null) {
            return recordStartTime;
        } else {
            return 0L;
        }
    }

    public void setRecordStartTime(Long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    /**
     * endTime starts at 0L, so the fallback to getAllEndTime runs only after endTime has been set
     * to null; a stored 0 is returned as is.
     */
    public Long getEndTime() {
        if (endTime != null) {
            return endTime;
        } else return getAllEndTime();
    }


    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Adds the parsed track length to recordStartTime, which is read directly and not through its
     * null-tolerant getter. Example: recordStartTime 2000 with timelength "185000" gives 187000.
     */
    public long getAllEndTime() {
        return recordStartTime + Long.parseLong(timelength);
    }


    public Boolean getIs_storage() {

        if (is_storage != null) {
            return is_storage;
        } else return false;
    }

    public void setIs_storage(Boolean is_storage) {
        this.is_storage = is_storage;
    }

    /**
     * Computes the id on first use from an MD5 of play_url and stores it, so a later change to
     * play_url does not change an id that is already set. Two entities with the same play_url and
     * no explicit id get equal ids.
     */
    public String getOnlyId() {
        if (!TextUtils.isEmpty(onlyId)) {
            return onlyId;
        }
        setOnlyId(FileToolKit.md5(getPlay_url()));
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    /**
     * A null create_time is reported as 0.
     */
    public Long getCreate_time() {
        return create_time == null ? 0 : create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }
}
