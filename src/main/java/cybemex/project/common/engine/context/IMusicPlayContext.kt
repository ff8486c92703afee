/*
 * Defines the music-playback part of a room context: getters for song metadata, start and stop
 * requests, permission checks, and a Handler-backed queue for posting, delaying and removing
 * runnables. init takes an optional start-song action, while destroy and release free resources.
 * interrupt, stopInterrupt, record and recover have empty default bodies, so seat-change handling
 * does nothing unless an implementation overrides them.
 */
package cybemex.project.common.engine.context

import android.os.Handler

import androidx.lifecycle.LiveData

import cybemex.project.common.engine.gme.IMusicPlayer
import cybemex.project.common.model.action.ServerActionStartSong
import cybemex.project.music.daoentity.MusicInfo

interface IMusicPlayContext {

    /*
        初始 资源
    */
    fun init(action: ServerActionStartSong?);

    /*
        销毁资源
     */
    fun destroy()

    /*
        获得当前播放状态
     */
    fun isPlayingMusic(): Boolean

    /*
        获得当前播放音乐的资源 歌名
     */
    fun getSongName(): String

    /*
        获得作者
     */
    fun getSongAuthor(): String

    /*
        获得当前播放音乐的资源 歌曲图片
     */
    fun getSongImg(): String

    /*
       播放url
    */
    fun getPlayUrl(): String

    /*
        拿hash
    */
    fun getHash(): String


    /*
        获得点歌类型
    */
    fun getSongType(): Int

    /**
     * musicID (non-null) and musicId (nullable) are separate parameters that differ only in case.
     * With ten parameters, named arguments keep them from being swapped.
     */
    fun sendStartSong(songName: String, musicID: String, display: Boolean,
                      author: String, img: String, songType: Int?,
                      songId: String?, musicId: String?, hash: String?, playUrl: String?)

    /*
        无参 发停止音乐
     */
    fun sendStopSong(informLocal: Boolean? = false)


    /*
        音乐信息是否显示
     */
    fun isSongInfoVisible(): LiveData<Boolean>


    /*
        当前听歌房间是否有排麦权限
    */
    fun canRank(): Boolean

    /*
        是否有播放权限
     */
    fun canPlaySong(): Boolean

    fun refreshMusic(music: MusicInfo?)

    fun getCurrentMusic(): MusicInfo?

    fun getMusicPlayer(): IMusicPlayer?

    fun getMusicId(): String?

    fun getSongId(): String?


    /*
        切换麦 需要恢复歌曲
     */
    fun stopInterrupt() {

    }

    /*
        当换麦 需要暂停歌曲
     */
    fun interrupt() {

    }

    /*
        切换麦换位置
     */
    fun recover() {

    }


    /**
     * The default returns null, so an implementation that does not override it reports no tip.
     */
    fun getTips(): String? {
        return null
    }

    /**
     * IRoomContext declares getHandler, post and removeCallBack with the same signatures, so a
     * class implementing both interfaces, such as an IFMRoomContext, provides one method for each.
     */
    fun getHandler(): Handler

    /*
        清除异步消息
    */
    fun removeCallBack(runnable: Runnable);

    /*
        添加异步消息
    */
    fun post(runnable: Runnable)

    /*
        延迟异步消息
     */
    fun post(runnable: Runnable, delay: Long)

    /*
        切换麦 记录状态
     */
    fun record() {

    }

    /*
        获得想要播放的资源id
    */
    fun getWheatMusicId(): String;

    /*
        释放异步消息
     */
    fun release()

}
