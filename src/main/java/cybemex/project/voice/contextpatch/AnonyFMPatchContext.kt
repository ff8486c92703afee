/*
 * Keeps a voice room's current song state and exposes it through the music-play context getters
 * and a LiveData that says whether song info is shown. The state is filled by init and the start,
 * stop and restore socket messages. Start and stop requests are built as JSON and passed through
 * request to the application's socket engine helper. A MusicPlayManager is created by
 * inflateGmeEngine and receives the record, recover, interrupt and stop calls. The post methods
 * run on a SafeHandler, and release clears its queue and destroys MusicStock, which the
 * constructor pre-initialises.
 */
package cybemex.project.voice.contextpatch

import android.os.Handler
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.sytarex.support.GsonHelper

import com.R

import cybemex.project.MainApplication
import cybemex.project.common.engine.context.IMusicPlayContext
import cybemex.project.common.engine.context.ISocketHelper
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.engine.gme.IMusicPlayer
import cybemex.project.common.engine.gme.MusicPlayManager
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.action.ServerActionStartSong
import cybemex.project.common.model.action.ServerActionStopSong
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.json.JSONObject

class AnonyFMPatchContext : AbstractSocketMessageHandler(), IMusicPlayContext, ISocketHelper {

    override fun post(runnable: Runnable) {
        mSafeHandler.postDelaySafely(runnable, 0)
    }

    override fun post(runnable: Runnable, delay: Long) {
        mSafeHandler.postDelaySafely(runnable, delay)
    }

    override fun removeCallBack(runnable: Runnable) {
        mSafeHandler.removeCallbacks(runnable)
    }

    init {
        MusicStock.preInit()
    }

    private val mSafeHandler: SafeHandler = SafeHandler()

    override fun getHandler(): Handler {
        return mSafeHandler
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable and message on the
     * handler. The music player is not destroyed here; onDestroy does that separately.
     */
    override fun release() {
        mSafeHandler.removeCallbacksAndMessages(null)
        gmeEngineManager = null
        MusicStock.destroy()
    }

    /**
     * Set only through refreshMusic; sendStopSong and handleStopSong use its id.
     */
    private var music: MusicInfo? = null

    /**
     * handleStopSong and init(null) reset only the playing flag, the name, author and image
     * strings, and musicId. songType, songId, wheatMusicId, musicHash and playUrl keep their last
     * values.
     */
    private var isPlayingMusic = false
    private var songName = ""
    private var songAuthor = ""
    private var songImg = ""
    private var musicId = ""
    private var songType = 0
    private var songId = ""
    private var wheatMusicId = ""
    private var musicHash = ""
    private var playUrl = ""
    private var musicPlayer: MusicPlayManager? = null
    private var gmeEngineManager: GmeEngineManager? = null

    /**
     * Holds no value until init or handleStartSong sets it, so getSongInfoVisiable reports false
     * at first. Setting value must happen on the main thread.
     */
    private val songInfoVisible = MutableLiveData<Boolean>()


    /**
     * Here playing is derived from music_id, not from the name: a song with name "A" and an empty
     * music_id gives isPlayingMusic false.
     */
    override fun init(song: ServerActionStartSong?) {
        if (song == null) {
            isPlayingMusic = false
            songName = ""
            songAuthor = ""
            songImg = ""
            musicId = ""
        } else {
            isPlayingMusic = !TextUtils.isEmpty(song.music_id)
            songName = if (TextUtils.isEmpty(song.name)) "" else song.name
            songAuthor = song.author
            songInfoVisible.value = song.display
            songImg = song.img
            musicId = song.music_id
            songType = song.song_type
            songId = song.song_id
            wheatMusicId = song.wheat_music_id
            musicHash = song.hash
        }
    }

    /**
     * The player is built only on the first call. Later calls replace gmeEngineManager, but the
     * existing player keeps the engine it was built with.
     */
    fun inflateGmeEngine(engine: GmeEngineManager?) {
        this.gmeEngineManager = engine
        if (musicPlayer == null) {
            musicPlayer = MusicPlayManager(this, engine)
        }
    }

    /**
     * Null optional arguments are sent as 0 or an empty string, so every key is present in the
     * start_song payload.
     */
    override fun sendStartSong(songName: String, musicID: String, display: Boolean, author: String, img: String, songType: Int?, songId: String?, wheat_music_id: String?, hash: String?, playUrl: String?) {
        val payLoad = JSONObject()
        payLoad.put("name", songName)
        payLoad.put("music_id", musicID)
        payLoad.put("display", display)
        payLoad.put("author", author)
        payLoad.put("img", img)
        payLoad.put("song_type", songType ?: 0)
        payLoad.put("song_id", songId ?: "")
        payLoad.put("wheat_music_id", wheat_music_id ?: "")
        payLoad.put("hash", hash ?: "")
        payLoad.put("play_url", playUrl ?: "")

        request("start_song", payLoad, null, null)
    }

    /**
     * With no current music set, stop_song is sent with an empty payload that carries neither
     * music_id nor loop.
     */
    override fun sendStopSong(loop: Boolean?) {
        val payLoad = JSONObject()
        if (music != null) {
            payLoad.put("music_id", music!!.id)
            payLoad.put("loop", loop)
        }
        request("stop_song", payLoad, null, null)
    }

    override fun isSongInfoVisible(): LiveData<Boolean> = songInfoVisible

    fun getSongInfoVisiable(): Boolean = songInfoVisible.value ?: false

    override fun isPlayingMusic(): Boolean {
        return isPlayingMusic
    }

    override fun refreshMusic(music: MusicInfo?) {
        this.music = music
    }

    override fun getCurrentMusic(): MusicInfo? {
        return music
    }

    override fun getSongName(): String {
        return songName
    }

    override fun getMusicId(): String {
        return musicId
    }

    override fun getSongAuthor(): String {
        return songAuthor
    }

    override fun getSongImg(): String {
        return songImg
    }

    /**
     * Only the room master may play songs.
     */
    override fun canPlaySong(): Boolean {
        return VoiceRoomDataSourceManager.getInstance().selfIsMaster()
    }

    /**
     * Ranking is blocked while the room is silenced; getTips supplies the matching message.
     */
    override fun canRank(): Boolean {
        return !VoiceRoomDataSourceManager.getInstance().isSilence()
    }

    override fun getTips(): String {
        return MessageUtils.getString(R.string.str_silence_press_speak)
    }

    override fun getSongType(): Int {
        return songType
    }

    override fun getSongId(): String {
        return songId
    }

    override fun getWheatMusicId(): String {
        return wheatMusicId
    }

    override fun getHash(): String {
        return musicHash
    }

    override fun getPlayUrl(): String {
        return playUrl
    }

    override fun getMusicPlayer(): IMusicPlayer? {
        return musicPlayer
    }

    /**
     * Start and stop requests both pass null callbacks, so no result comes back to this class.
     */
    override fun request(type: String, payload: JSONObject?, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?) {
        nativeRequestMessage(type, payload, successCallBack, failedCallBack)
    }

    fun nativeRequestMessage(type: String?, payload: JSONObject?, success: SocketCallBack?, failed: SocketCallBack?) {
        MainApplication.getInstance().getSocketEngineHelper().nativeRequestMessage(type, payload, success, failed)
    }

    /**
     * An empty name counts as nothing playing. In that case only the display flag and the playing
     * flag change, and the other song fields keep their previous values.
     */
    override fun handleStartSong(messageBean: VoiceMessageBean) {
        val data = GsonTurnToolKit.turn(messageBean.payload.toString(), ServerActionStartSong::class.java)
        songInfoVisible.value = data.display
        if (!TextUtils.isEmpty(data.name)) {
            this.songName = data.name
            this.songAuthor = data.author
            this.isPlayingMusic = true
            this.songImg = data.img
            this.musicId = data.music_id
            this.songType = data.song_type
            this.songId = data.song_id
            this.wheatMusicId = data.wheat_music_id
            this.musicHash = data.hash
            this.playUrl = data.play_url
        } else {
            this.isPlayingMusic = false
        }
    }

    /**
     * The song fields are cleared before parsing, so a bad payload still leaves the state stopped;
     * a parse failure is only printed. The local player is stopped only when the message did not
     * come from this client and the player reports that it is playing.
     */
    override fun handleStopSong(messageBean: VoiceMessageBean) {
        isPlayingMusic = false
        songName = ""
        songAuthor = ""
        songImg = ""
        musicId = ""
        var removeQueue = false
        val isClient = messageBean.isClient
        try {
            var data = GsonTurnToolKit.turn(messageBean.payload.toString(), ServerActionStopSong::class.java)
            removeQueue = TextUtils.equals(music?.id, data.music_id) && data.loop
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!isClient && musicPlayer != null && musicPlayer?.isPlay() == true) {
            musicPlayer?.stopByServer(false)
        }
    }

    /**
     * Restore reuses init, so a room_info with no song clears the current song.
     */
    override fun handleRestoreRoom(messageBean: VoiceMessageBean) {
        val result = GsonHelper.getGson().fromJson(messageBean.payload.toString(), RestoreResult::class.java)
        if (result != null) {
            init(result.room_info.song)
        }
    }

    /**
     * These forwarding methods do nothing until inflateGmeEngine has created the player.
     */
    override fun record() {
        musicPlayer?.record()
    }

    override fun recover() {
        musicPlayer?.recover()
    }

    override fun interrupt() {
        musicPlayer?.interrupt()
    }

    override fun stopInterrupt() {
        musicPlayer?.stop(false)
    }

    /**
     * Unlike release, this destroys the player and leaves the handler, the engine reference and
     * MusicStock untouched.
     */
    fun onDestroy() {
        musicPlayer?.onDestroy()
    }
}
