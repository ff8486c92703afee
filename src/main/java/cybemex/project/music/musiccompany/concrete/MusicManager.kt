/*
 * Singleton that connects song ordering, lyric fetching and playback control to one
 * MusicPlayerDisplayer UI. The prepare and restore methods cancel the previous lyric request,
 * fetch lyrics through MusicCompanyApi unless the URL is empty or jumpLyric() is true, then post
 * to safeHandler to hand a new MusicDataEntity to the displayer. The isPrepared flag links
 * prepareSong and playSong: playSong starts at once if a prepare came first, and otherwise
 * prepares with a callback that starts playback. destroy() clears pending posts, tears down the
 * displayer, data source and MusicCompanyManager, and drops the displayer reference.
 */
package cybemex.project.music.musiccompany.concrete

import android.graphics.PointF
import android.text.TextUtils
import com.garteria.PLog
import com.norvenex.transport.RequestTask
import com.mirezo.action.Destroyable
import cybemex.project.common.utils.SafeHandler
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.tecent.music.MusicCompanyManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

/**
 * The private constructor means the only instance is reached through getInstance().
 */
class MusicManager private constructor() : Destroyable {

    companion object {
        const val TAG = "MusicManager"

        private object SingleInstance {
            val INSTANCE = MusicManager()
        }

        /**
         * The lazy delegate reads the holder object, so INSTANCE is built on the first
         * getInstance() call.
         */
        private val sInstance by lazy { SingleInstance.INSTANCE }

        fun getInstance(): MusicManager {
            return sInstance
        }
    }

    /**
     * Stays null until refreshMusicPLayerDisplayer and again after destroy; most calls use ?. and
     * do nothing while it is null.
     */
    private var musicPlayerDisplayer: MusicPlayerDisplayer? = null

    /**
     * Displayer calls are posted here, so removeCallbacksAndMessages(null) in destroy drops any
     * prepare or start still queued.
     */
    private var safeHandler = SafeHandler()

    /**
     * Holds only the latest lyric request, because every prepare or restore cancels it before
     * starting a new one.
     */
    private var requestTask: RequestTask? = null

    /**
     * Set true by prepareSong and the restore methods; cleared by playSong, stop, resetPrepare and
     * destroy.
     */
    private var isPrepared: Boolean = false

    /**
     * Swaps in the new displayer, then pushes the current title to it straight away.
     */
    fun refreshMusicPLayerDisplayer(musicPlayerDisplayer: MusicPlayerDisplayer) {
        this.musicPlayerDisplayer = musicPlayerDisplayer
        refreshTitle()
    }

    /************************************对接数据数据************************/
    fun refreshOrdered() {
        MusicCompanyDataSource.refreshOrdered()
    }

    fun orderSong(musicData: MusicDataEntity, position: Int) {
        MusicDownLoader.download(musicData, position)
    }

    fun prepareSong(lyricUrl: String) {
        isPrepared = true
        PLog.e(TAG, "prepareSong: $lyricUrl")
        // A new entity on each call; its lyrics stay unset when no fetch happens.
        var musicData = MusicDataEntity()
        try {
            requestTask?.cancel()
            // With an empty URL or jumpLyric() true, the displayer is still prepared, but with no
            // lyrics.
            if (!TextUtils.isEmpty(lyricUrl) && !jumpLyric()) {
                requestTask = MusicCompanyApi.getLyric(lyricUrl, { lyrics, msg ->
                    safeHandler.postSafely {
                        musicData.lyrics = lyrics
                        musicPlayerDisplayer?.prepare(musicData)
                    }
                })
            } else {
                safeHandler.postSafely {
                    musicPlayerDisplayer?.prepare(musicData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepare, then run the callback only if MusicCompanyConfig.isSing is still true when the
     * posted block runs; otherwise neither happens.
     */
    fun prepareSong(lyricUrl: String, runnable: Runnable) {
        isPrepared = true
        PLog.e(TAG, "prepareSong: $lyricUrl")
        val musicData = MusicDataEntity()
        try {
            requestTask?.cancel()
            if (!TextUtils.isEmpty(lyricUrl) && !jumpLyric()) {
                requestTask = MusicCompanyApi.getLyric(lyricUrl, { lyrics, msg ->
                    safeHandler.postSafely {
                        if (MusicCompanyConfig.isSing) {
                            musicData.lyrics = lyrics
                            musicPlayerDisplayer?.prepare(musicData)
                            runnable.run()
                        }
                    }
                })
            } else {
                safeHandler.postSafely {
                    if (MusicCompanyConfig.isSing) {
                        musicPlayerDisplayer?.prepare(musicData)
                        runnable.run()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: prepareSong(url) and then playSong() posts start() once. A second playSong() with
     * no prepare goes through prepareSong(lyricUrl, callback) instead.
     */
    fun playSong() {
        PLog.e(TAG, "start:")
        try {
            if (isPrepared) {
                safeHandler.postSafely {
                    musicPlayerDisplayer?.start()
                }
            } else {
                // The callback runs inside the posted prepare block and posts start() again, so
                // start lands after prepare.
                prepareSong(MusicCompanyConfig.lyricUrl, Runnable {
                    safeHandler.postSafely {
                        musicPlayerDisplayer?.start()
                    }
                })
            }
        } finally {
            // Runs after the else branch has set the flag true, so the flag is false on return in
            // both branches.
            isPrepared = false
        }
    }

    fun pause() {
        PLog.e(TAG, "pause:")
        musicPlayerDisplayer?.pause()
    }

    fun resume() {
        PLog.e(TAG, "resume:")
        musicPlayerDisplayer?.resume()
    }

    /**
     * Cancels any pending lyric request before the displayer stops.
     */
    fun stop() {
        isPrepared = false
        PLog.e(TAG, "stop:")
        requestTask?.cancel()
        musicPlayerDisplayer?.stop()
    }
    /*****************************对接UI******************************/

    fun refreshTitle() {
        // Only the lateinit not-initialized error is caught here; any other exception from
        // getTitle or the displayer propagates.
        try {
            musicPlayerDisplayer?.run {
                val title = MusicCompanyConfig.getTitle()
                refreshTitle(title)
            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }

    fun getAlbumPosition(): PointF {
        // Throws NullPointerException when no displayer is set or after destroy.
        return musicPlayerDisplayer!!.position
    }

    fun getAlbumWidth(): Int {
        return musicPlayerDisplayer!!.getAlbumWidth()
    }

    fun showNextButton() {
        musicPlayerDisplayer?.showNextSong()
    }

    fun hideNextButton() {
        musicPlayerDisplayer?.hideNextSong()
    }

    fun showBoot() {
        musicPlayerDisplayer?.showBoot()
    }

    fun hideBoot() {
        musicPlayerDisplayer?.hideBoot()
    }

    fun resetPrepare() {
        // Makes the next playSong() prepare before it starts.
        isPrepared = false
    }


    /**************************销毁**********************/
    override fun destroy() {
        // Clearing the handler first keeps queued prepare or start posts from reaching the
        // displayer. If a step throws, the later steps in the try are skipped and the error is
        // logged, but the displayer is still nulled in finally.
        PLog.e(TAG, "called destroy in MusicManager")
        safeHandler.removeCallbacksAndMessages(null)
        isPrepared = false
        try {
            stop()
            musicPlayerDisplayer?.destroy()
            MusicCompanyDataSource.destroy()
            MusicCompanyManager.getInstance().destroy()
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when destroy music manager, error is ${e.message}")
            e.printStackTrace()
        } finally {
            musicPlayerDisplayer = null
        }
    }

    /**
     *  Like destroy(), but without calling stop() first.
     */
    fun destroyOnly() {
        PLog.e(TAG, "called destroy in MusicManager")
        // Unlike destroy(), this leaves requestTask running and never calls the displayer's
        // stop().
        safeHandler.removeCallbacksAndMessages(null)
        isPrepared = false
        try {
            musicPlayerDisplayer?.destroy()
            MusicCompanyDataSource.destroy()
            MusicCompanyManager.getInstance().destroy()
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when destroy music manager, error is ${e.message}")
            e.printStackTrace()
        } finally {
            musicPlayerDisplayer = null
        }
    }

    fun quitLoop() {
        try {
            // Errors from the displayer are printed and swallowed.
            musicPlayerDisplayer?.quitPlayUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /***************以下为恢复Api*******************/

    fun restorePrepare(lyricUrl: String) {
        // Mirrors prepareSong(lyricUrl), but hands the entity to the displayer's restorePrepare.
        isPrepared = true
        PLog.e(TAG, "restore: $lyricUrl")
        val musicData = MusicDataEntity()
        try {
            requestTask?.cancel()
            if (!TextUtils.isEmpty(lyricUrl) && !jumpLyric()) {
                requestTask = MusicCompanyApi.getLyric(lyricUrl, { lyrics, msg ->
                    safeHandler.postSafely {
                        musicData.lyrics = lyrics
                        musicPlayerDisplayer?.restorePrepare(musicData)
                    }
                })
            } else {
                safeHandler.postSafely {
                    musicPlayerDisplayer?.restorePrepare(musicData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gated by isSing like the callback variant of prepareSong; calls restorePrepare, then
     * restorePlay, in the same posted block.
     */
    fun restorePlay(lyricUrl: String) {
        isPrepared = true
        PLog.e(TAG, "restore: $lyricUrl")
        val musicData = MusicDataEntity()
        try {
            requestTask?.cancel()
            if (!TextUtils.isEmpty(lyricUrl) && !jumpLyric()) {
                requestTask = MusicCompanyApi.getLyric(lyricUrl, { lyrics, msg ->
                    safeHandler.postSafely {
                        if (MusicCompanyConfig.isSing) {
                            musicData.lyrics = lyrics
                            musicPlayerDisplayer?.restorePrepare(musicData)
                            musicPlayerDisplayer?.restorePlay()
                        }
                    }
                })
            } else {
                safeHandler.postSafely {
                    if (MusicCompanyConfig.isSing) {
                        musicPlayerDisplayer?.restorePrepare(musicData)
                        musicPlayerDisplayer?.restorePlay()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*********************************************************
     *************静音下处理**************
     **********************************************************/

    fun jumpLyric(): Boolean {
        // True only when all three hold: the room's Silence config, the data source's silence
        // state, and PositionHelper judging the order's orderId to be the current user.
        return VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence &&
                PositionHelper.isSelf(MusicCompanyConfig.orderId)
    }

    /*************************播放进度*****************************/

    fun recordTime() {
        // Copies the displayer's current progress into MusicCompanyConfig; does nothing when no
        // displayer is set.
        musicPlayerDisplayer?.run {
            MusicCompanyConfig.recordProgressTime(this.progress)
        }
    }

}
