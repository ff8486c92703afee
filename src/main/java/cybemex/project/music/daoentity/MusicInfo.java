/*
 * Describes one track as an in-memory and database record: metadata, download progress, sharing
 * status and selection state sit in mutable fields with accessors beside them. Identity comes from
 * obtainOnlyId, which uses uniqueId and, when that is empty, fills it lazily with an MD5 of
 * play_url; fuckSame and fuckServerSame compare on that value. The refresh methods copy download
 * state from another instance onto this one. The nested Share record is stored in one database
 * column as JSON through ShareConvert, a greenDAO PropertyConverter.
 */
package cybemex.project.music.daoentity;

import android.net.Uri;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.FileToolKit;
import com.mirezo.action.Keepable;

import java.io.Serializable;

import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.music.musiccompany.concrete.MusicState;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 音乐实体类对象
 */
public class MusicInfo implements Keepable, Serializable {

    /**
     * Must stay the same for earlier serialized instances to deserialize; if it changes, Java
     * serialization rejects them with InvalidClassException.
     */
    public static final long serialVersionUID = 741741741741741740L;

    //数据库数据
    public Long _mid;// 主键数据库自动生成


    //音乐基础数据
    public String t_id = "";
    /**
     * Unlike most string fields here, author_name, song_name and user_name default to null rather
     * than empty.
     */
    public String author_name;//音乐作者
    public String song_name;//音乐名字
    public int timelength;//音乐时长
    public long filesize;  //大小(文件大小)
    public String id = "";//唯一标识
    public String img = "";   //歌曲头像
    public String play_url = "";//播放url
    public String lyric_url = "";//歌词url
    public int bitrate = 128; //实际比特流量
    public String music_type = "";//音频类型
    public String lyrics = ""; //歌词
    public String localPath = "";//本地路径
    public int progress = 0;   //进度
    public String speed = "";   //下载速度
    public int state = MusicState.Companion.getSTATE_DOWN_NON(); //下载状态
    public String local_id = "";
    public String extraData1 = "";
    public String extraData2 = "";
    //创建时间
    public Long create_time = 0L;


    /**
     * Stored through ShareConvert as JSON; null when no share record is attached.
     */
    public Share share;
    public String user_name;
    /**
     * May be null; storage() and getIsStorage map null to false, while getIs_storage returns it
     * raw.
     */
    public Boolean is_storage;

    /**
     * Starts false, but the constructors can store null, and both getChecked and getIsChecked
     * return it unconverted, so callers that unbox it must handle null.
     */
    private Boolean isChecked = false;//是否check
    /**
     * -1 is the default, and getSong_type also returns -1 when this is null.
     */
    public Integer song_type = -1;

    public String hash = "";
    public String song_id = "";//歌曲唯一标识
    /**
     * Filled lazily by getUniqueId when empty and then used as the identity that fuckSame
     * compares.
     */
    public String uniqueId = "";//唯一id

    public String music_id = "";

    /**
     * Neither full constructor sets uri or isNoMp3, so both keep their defaults unless assigned
     * afterwards.
     */
    public Uri uri;
    public boolean isNoMp3 = false;

    public MusicInfo() {
    }

    /**
     * Same as the next constructor but leaves _mid null.
     */
    public MusicInfo(String t_id, String author_name, String song_name, int timelength, long filesize, String id, String img, String play_url, String lyric_url, int bitrate, String music_type, String lyrics, String localPath, int progress, String speed, int state, String local_id, String extraData1, String extraData2, Long create_time, Share share, String user_name, Boolean is_storage, Boolean isChecked, Integer song_type, String hash, String song_id, String uniqueId, String music_id) {
        this.t_id = t_id;
        this.author_name = author_name;
        this.song_name = song_name;
        this.timelength = timelength;
        this.filesize = filesize;
        this.id = id;
        this.img = img;
        this.play_url = play_url;
        this.lyric_url = lyric_url;
        this.bitrate = bitrate;
        this.music_type = music_type;
        this.lyrics = lyrics;
        this.localPath = localPath;
        this.progress = progress;
        this.speed = speed;
        this.state = state;
        this.local_id = local_id;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
        this.create_time = create_time;
        this.share = share;
        this.user_name = user_name;
        this.is_storage = is_storage;
        this.isChecked = isChecked;
        this.song_type = song_type;
        this.hash = hash;
        this.song_id = song_id;
        this.uniqueId = uniqueId;
        this.music_id = music_id;
    }

    /**
     * Assigns every field except uri and isNoMp3.
     */
    public MusicInfo(Long _mid, String t_id, String author_name, String song_name, int timelength, long filesize, String id, String img, String play_url, String lyric_url, int bitrate, String music_type, String lyrics, String localPath, int progress, String speed, int state, String local_id, String extraData1, String extraData2, Long create_time, Share share, String user_name, Boolean is_storage, Boolean isChecked, Integer song_type, String hash, String song_id, String uniqueId, String music_id) {
        this._mid = _mid;
        this.t_id = t_id;
        this.author_name = author_name;
        this.song_name = song_name;
        this.timelength = timelength;
        this.filesize = filesize;
        this.id = id;
        this.img = img;
        this.play_url = play_url;
        this.lyric_url = lyric_url;
        this.bitrate = bitrate;
        this.music_type = music_type;
        this.lyrics = lyrics;
        this.localPath = localPath;
        this.progress = progress;
        this.speed = speed;
        this.state = state;
        this.local_id = local_id;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
        this.create_time = create_time;
        this.share = share;
        this.user_name = user_name;
        this.is_storage = is_storage;
        this.isChecked = isChecked;
        this.song_type = song_type;
        this.hash = hash;
        this.song_id = song_id;
        this.uniqueId = uniqueId;
        this.music_id = music_id;
    }

    public String getSizeDes() {
        return FileToolKit.FormatFileSize(filesize);
    }


    /**
     * Formats the integer timelength for display with FileToolKit.
     */
    public String getFormatTime() {
        return FileToolKit.FormatTime(timelength);
    }


    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public int getTimelength() {
        return timelength;
    }

    public void setTimelength(int timelength) {
        this.timelength = timelength;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
     * Copies state, progress, song_name and song_type from refer. Speed, localPath and every other
     * field are kept, so refer only needs these four to be current.
     */
    public void refreshState(MusicInfo refer) {
        this.state = refer.state;
        this.progress = refer.progress;
        this.song_name = refer.song_name;
        this.song_type = refer.song_type;

    }

    /**
     * Same copy as refreshState minus song_type, so this object keeps its own type.
     */
    public void refreshStateNoType(MusicInfo refer) {
        this.state = refer.state;
        this.progress = refer.progress;
        this.song_name = refer.song_name;

    }

    /**
     * Does nothing when no Share is attached; only status changes, and approve is left as it was.
     */
    public void refreshShareState(boolean status) {
        if(share != null) {
            share.status = status;
        }
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getExtraData1() {
        return extraData1;
    }

    public void setExtraData1(String extraData1) {
        this.extraData1 = extraData1;
    }

    public String getExtraData2() {
        return extraData2;
    }

    public void setExtraData2(String extraData2) {
        this.extraData2 = extraData2;
    }

    /**
     * Identity used for matching; it can write uniqueId as a side effect through getUniqueId.
     */
    public String obtainOnlyId() {
        return getUniqueId();
    }

    public Long getCreate_time() {
        // Returns the raw value, which is null if a constructor was given null.
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean getIsStorage() {
        return is_storage != null ? is_storage : false;
    }

    public void setIsStorage(boolean is_storage) {
        this.is_storage = is_storage;
    }


    public int getSong_type() {
        return song_type == null ? -1 : song_type;
    }

    public void setSong_type(int song_type) {
        this.song_type = song_type;
    }


    /**
     * Gives the same result as getIsStorage.
     */
    public boolean storage() {
        return is_storage != null ? is_storage : false;
    }

    public void setIsStorage(Boolean is_storage) {
        this.is_storage = is_storage;
    }


    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * setSongType and both setSong_type overloads write the same field; only the Integer forms
     * accept null.
     */
    public void setSongType(Integer song_type) {
        this.song_type = song_type;
    }

    public Boolean getIs_storage() {
        return is_storage;
    }

    public void setIs_storage(Boolean is_storage) {
        this.is_storage = is_storage;
    }

    public void setSong_type(Integer song_type) {
        this.song_type = song_type;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    /**
     * Falls back to id when song_id is null or empty, so the result is empty only if both are.
     */
    public String getSong_id() {
        if (!TextUtils.isEmpty(song_id)) {
            return song_id;
        } else {
            return getId();
        }
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    /**
     * Stores an MD5 of play_url on the first call when uniqueId is empty; after that, a change to
     * play_url does not change the id.
     */
    public String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            this.setUniqueId(FileToolKit.md5(getPlay_url()));
        }
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * True when both obtainOnlyId values match under TextUtils.equals, which also treats two nulls
     * as equal. Example: two instances with no uniqueId and the same play_url match because each
     * derives the same MD5. Either side may get uniqueId filled in as a side effect, and boy must
     * not be null.
     */
    public boolean fuckSame(MusicInfo boy) {
        return TextUtils.equals(this.obtainOnlyId(), boy.obtainOnlyId());
    }

    /**
     * Delegates unchanged to fuckSame, so both give the same answer.
     */
    public boolean fuckServerSame(MusicInfo boy) {
        return fuckSame(boy);
    }


    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }


    public Long get_mid() {
        return _mid;
    }

    public void set_mid(Long _mid) {
        this._mid = _mid;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }


    /**
     * 分享状态
     */
    public static class Share implements Serializable, Keepable {
        public static final long serialVersionUID = 740740740740740740L;

        /**
         * Set through refreshShareState on the owning MusicInfo.
         */
        public boolean status;
        public boolean approve;

    }

    /**
     * Lets greenDAO store a Share in a single text column as JSON.
     */
    public static class ShareConvert implements PropertyConverter<Share, String> {

        @Override
        public Share convertToEntityProperty(String databaseValue) {
            // An empty or null column yields no Share, and no parse is attempted.
            if (!TextUtils.isEmpty(databaseValue)) {
                return GsonTurnToolKit.turn(databaseValue, Share.class);
            } else return null;
        }

        @Override
        public String convertToDatabaseValue(Share entityProperty) {
            // A missing Share is stored as a null column, which convertToEntityProperty turns back
            // into null.
            if (entityProperty != null) {
                return GsonHelper.createJson(entityProperty);
            }
            return null;
        }
    }


    /**
     * Labels t_id as _id in the output; uri and isNoMp3 are left out.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "_mid=" + _mid +
                ", _id='" + t_id + '\'' +
                ", author_name='" + author_name + '\'' +
                ", song_name='" + song_name + '\'' +
                ", timelength=" + timelength +
                ", filesize=" + filesize +
                ", id='" + id + '\'' +
                ", img='" + img + '\'' +
                ", play_url='" + play_url + '\'' +
                ", lyric_url='" + lyric_url + '\'' +
                ", bitrate=" + bitrate +
                ", music_type='" + music_type + '\'' +
                ", lyrics='" + lyrics + '\'' +
                ", localPath='" + localPath + '\'' +
                ", progress=" + progress +
                ", speed='" + speed + '\'' +
                ", state=" + state +
                ", local_id='" + local_id + '\'' +
                ", extraData1='" + extraData1 + '\'' +
                ", extraData2='" + extraData2 + '\'' +
                ", create_time=" + create_time +
                ", share=" + share +
                ", user_name='" + user_name + '\'' +
                ", is_storage=" + is_storage +
                ", isChecked=" + isChecked +
                ", song_type=" + song_type +
                ", hash='" + hash + '\'' +
                ", song_id='" + song_id + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", music_id='" + music_id + '\'' +
                '}';
    }
}
