/*
 * Room row for one song in one user's playlist, also used in memory with two fields that are not
 * stored. Identity fields are set by the secondary constructor or by the caller. The refresh
 * methods copy only state, progress and name, and optionally type, from another instance, leaving
 * identity and paths alone. The class is open so SongEntityNew can extend it.
 */
package cybemex.project.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.garteria.FileToolKit
import cybemex.project.music.musiccompany.concrete.MusicState

/**
 * No table name is given, so the table takes the class name, which the DAO queries spell in lower
 * case; SQLite matches it regardless of case.
 */
@Entity
open class SongEntity {

    /**
     * 唯一id
     */
    @PrimaryKey
    var uniqueId: String = ""

    /**
     * 歌曲的唯一ID
     */
    @ColumnInfo
    var music_id: String = ""

    /**
     * 用户Id
     */
    @ColumnInfo
    var user_id: String = ""

    /**
     * Not stored; it keeps a selection flag only in memory and returns to false when a row is
     * reloaded.
     */
    @Ignore
    private var isChecked: Boolean = false

    /**
     * 歌单Id
     */
    @ColumnInfo
    var plist_id: Int = 0

    @ColumnInfo
    var t_id: String = ""

    /**
     * 作者
     */
    @ColumnInfo
    var author_name: String = ""

    /**
     * 歌曲名
     */
    @ColumnInfo
    var song_name: String = ""

    /**
     * 播放时长
     */
    @ColumnInfo
    var timelength: Int = 0

    /**
     * 文件大小
     */
    @ColumnInfo
    var filesize: Long = 0

    /**
     * 音乐id
     */
    @ColumnInfo
    var id: String = ""

    /**
     * 专辑图片
     */
    @ColumnInfo
    var img: String = ""

    /**
     * 播放地址
     */
    @ColumnInfo
    var play_url: String = ""

    /**
     * 歌词链接
     */
    @ColumnInfo
    var lyric_url: String = ""

    /**
     * 是否收藏
     */
    @ColumnInfo
    var is_storage: Boolean = false

    @ColumnInfo
    var bitrate: Int = 128

    @ColumnInfo
    var music_type: String = ""

    /**
     * 歌词
     */
    @ColumnInfo
    var lyrics: String = ""

    /**
     * 本地路径
     */
    @ColumnInfo
    var localPath: String = ""

    /**
     * 歌曲创建时间
     */
    @ColumnInfo
    var create_time: Long = 0

    @ColumnInfo
    var speed: String = ""

    /**
     * Nullable, so this column accepts NULL, unlike the other integer columns.
     */
    @ColumnInfo
    var info_id: Int? = null

    /**
     * 歌曲状态
     */
    @ColumnInfo
    var state: Int = MusicState.STATE_DOWN_NON

    /**
     * 本地音乐地址id
     */
    @ColumnInfo
    var local_id: String = ""

    /**
     * 额外的数据
     */
    @ColumnInfo
    var extraData1: String = ""

    @ColumnInfo
    var extraData2: String = ""

    @Ignore
    var user_name: String = ""

    @ColumnInfo
    var song_type: Int = -1

    /**
     * Nullable column, although the secondary constructor only passes non-null values.
     */
    @ColumnInfo
    var hash: String? = ""

    @ColumnInfo
    var song_id: String = ""



    /**
     * 播放进度
     */
    @ColumnInfo
    var progress: Int = 0

    constructor()

    /**
     * uniqueId and the other unlisted fields keep their defaults here. Each row therefore needs a
     * distinct uniqueId before insertSongList, which aborts on a repeated primary key.
     */
    constructor(user_id: String, plist_id: Int, t_id: String, author_name: String, song_name: String, timelength: Int, filesize: Long, img: String, play_url: String, lyric_url: String, progress: Int, state: Int, song_type: Int, hash: String, song_id: String, music_id: String) {
        this.user_id = user_id
        this.plist_id = plist_id
        this.t_id = t_id
        this.author_name = author_name
        this.song_name = song_name
        this.timelength = timelength
        this.filesize = filesize
        this.img = img
        this.play_url = play_url
        this.lyric_url = lyric_url
        this.progress = progress
        this.state = state
        this.song_type = song_type
        this.hash = hash
        this.song_id = song_id
        this.music_id = music_id

    }

    fun getSizeDes(): String {
        return FileToolKit.FormatFileSize(filesize)
    }

    fun getFormatTime(): String {
        return FileToolKit.FormatTime(timelength)
    }

    /**
     * Copies only these four fields; identity, paths and size stay as they were.
     */
    fun refreshState(musicEntity: SongEntity) {
        this.state = musicEntity.state
        this.progress = musicEntity.progress
        this.song_name = musicEntity.song_name
        this.song_type = musicEntity.song_type
    }

    /**
     * As refreshState, but song_type keeps its current value.
     */
    fun refreshStateNoType(musicEntity: SongEntity) {
        this.state = musicEntity.state
        this.progress = musicEntity.progress
        this.song_name = musicEntity.song_name
    }
}
