/*
 * Drives the karaoke player panel of a voice room, moving its views between idle, prepared,
 * playing and paused states and forwarding button presses as room socket messages. Most views are
 * bound once at construction, and each state method reads shared flags in MusicCompanyConfig and
 * roles from PositionHelper to decide which controls to show. The expected sequence is prepare (or
 * restorePrepare), then start (or restorePlay), with pause and resume in between, and stop to
 * reset. While playing, a background Timer posts lyric and progress updates through safeHandler
 * every timeInterval milliseconds. destroy and quitPlayUI stop that timer and the animations.
 */
package cybemex.project.music.musiccompany.concrete

import android.graphics.PointF
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

import cybemex.project.MainApplication
import cybemex.project.common.engine.OrbitEngineManager
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.getDefaultUserHead
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.MusicStockActivity
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.dialog.MusicRoomControlDialog
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.lyric.impl.DefaultLrcBuilder
import cybemex.project.music.musiccompany.lyric.impl.LrcRow
import cybemex.project.music.musiccompany.lyric.impl.LrcView
import cybemex.project.music.musiccompany.tecent.music.MusicCompanyManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceLeaveDialog
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper
import cybemex.project.voice.utils.VoiceRoomDecorate

import org.greenrobot.eventbus.EventBus

/**
 * All views are looked up in contentView at construction, so the layout must contain every id used
 * here. The class holds no song data of its own; it reads the shared MusicCompanyConfig state on
 * each call.
 */
class MusicPlayerDisplayer(contentView: View) : Destroyable, Keepable {
    /**
     * The Timer currently driving the lyric loop. loopLyric replaces it and quitLyric cancels it,
     * so at most one loop runs at a time.
     */
    private var timerTask: Timer? = null
    private val TAG = "MusicPlayerDisplayer"
    private val tvTitle: TextView = contentView.findViewById(R.id.tv_music_player_title)
    private val albumBg: View = contentView.findViewById(R.id.rl_music_player_album_bg)
    private val ivAlbum: CircleImageView = contentView.findViewById(R.id.iv_music_player_album)
    private val ivNoteAnim: ImageView = contentView.findViewById(R.id.iv_music_note_anim)
    private val seekProgress: SeekBar = contentView.findViewById(R.id.seek_music_player_progress)
    private val btnOrder: TextView = contentView.findViewById(R.id.btn_music_player_order)
    private val btnSendGift: TextView = contentView.findViewById(R.id.btn_music_player_send_gift)

    private val btnStart: AppCompatTextView = contentView.findViewById(R.id.btn_music_player_start)
    private val tvTips: TextView = contentView.findViewById(R.id.tv_music_player_tips)
    private val lyricView: LrcView = contentView.findViewById(R.id.lv_music_player_song_lyric)
    private val mLyricMantleV: View = contentView.findViewById(R.id.lyric_mantle_v)

    private val ivBoot: AppCompatTextView = contentView.findViewById(R.id.iv_music_player_boot)

    private val tvPrepareInfo: TextView = contentView.findViewById(R.id.tv_music_player_prepare_info)
    private val tvCurrentProgress: TextView = contentView.findViewById(R.id.tv_current_progress)
    private val tvMaxProgress: TextView = contentView.findViewById(R.id.tv_max_progress)
    private val llProgressContainer: View = contentView.findViewById<View>(R.id.ll_progress_container)

    private var safeHandler: SafeHandler = SafeHandler()
    /**
     * In milliseconds: used both as the timer period and as the step added to the locally
     * estimated play position on each tick.
     */
    private val timeInterval: Long = 300;
    /**
     * Fallback text shown in tvPrepareInfo when the loaded song has no lyrics. It is filled by
     * refreshPrepareInfo or showCurrentInfo before refreshTips reads it.
     */
    private var tipsNoLyric: String = ""

    /**
     * Requests a sing start only when the user may sing and nothing is being sung; otherwise the
     * click does nothing.
     */
    private val startSing = View.OnClickListener {
        if (PositionHelper.canSing() && !MusicCompanyConfig.isSing) {
            MusicSocketHelper.sendStartSing()
        }
    }

    /**
     * Asks for confirmation before ending. On confirm it stops the local UI first and then tells
     * the server, wrapped in a try so that a failed send is only logged.
     */
    private val endSing = View.OnClickListener {
        val dialog = VoiceLeaveDialog(contentView.context,
                MessageUtils.getString(R.string.dialog_hint),
                MessageUtils.getString(R.string.str_music_if_over))
        dialog.setConfirmClickListener {
            dialog.dismiss()
            try {
                MusicCompanyConfig.isInitiative = true
                // stop() does not clear isSing or isPrepare, so the checks below still see the
                // state from before the stop.
                stop()
                //用户演唱, 发送结束演唱
                if (MusicCompanyConfig.isSing && (PositionHelper.isSinger() || PositionHelper.isMaster())) {
                    MusicSocketHelper.sendStopSing()
                }
                //上了队列然后用户不点歌，点结束的时候也需要发删除消息
                if (MusicCompanyConfig.isPrepare && (PositionHelper.canSing() || PositionHelper.isMaster())) {
                    MusicSocketHelper.removeSongFromMenu(MusicCompanyConfig.musicId, MusicCompanyConfig.orderId)
                }
            } catch (e: Exception) {
                PLog.e(TAG, "error when sendStop ; " + e.message)
            }
        }
        dialog.negative(true)
        dialog.show()
    }

    init {
        //进度条不响应拖动
        seekProgress.setOnTouchListener { v, event -> true }
        // The selected state lets the title scroll if the layout makes it a marquee.
        tvTitle.setSelected(true);

        //点歌
        btnOrder.setOnClickListener {
            // Ordering is blocked only when both the room setting and the data source report
            // silence.
            if (VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence) {
                ToastToolKit.showShort(R.string.str_silence_press_speak);
                return@setOnClickListener
            }
            // realUpSeat also passes when MusicCompanyConfig.ignoreSeat is set, so ordering can be
            // allowed without a seat.
            if (realUpSeat()) {
                MusicStockActivity.Launch(contentView.context)
            } else {
                ToastToolKit.showShort(R.string.str_music_order_song_tips)
            }
        }
        //结束演唱
        ivBoot.setOnClickListener(endSing)
        // Starts in the idle state: tips visible, start button and end button hidden, gift button
        // not clickable.
        showTips()
        hideNextSong()
        hidePlayButton()
        hideBoot()

        toSendGiftNo()
    }

    /**
     * Screen coordinates of the album image, shifted by VoiceRoomDecorate so that room animations
     * can target it. The value is only meaningful after layout.
     */
    val position: PointF
        get() {
            val outLocation = IntArray(2)
            ivAlbum.getLocationOnScreen(outLocation)
            VoiceRoomDecorate.decorateAnimRoomViewPosition(ivAlbum.context, outLocation)
            return PointF(outLocation[0].toFloat(), outLocation[1].toFloat())
        }

    fun getAlbumWidth(): Int {
        return ivAlbum.width
    }

    val progress: Int
        get() = seekProgress.progress

    /**
     * Turns the shared button into a gift button. Setting a click listener makes the view
     * clickable again after toSendGiftNo disabled it.
     */
    private fun toSendGiftCan() {
        btnSendGift.setText(R.string.user_temp_dialog_give_gift)
        val drawable = btnSendGift.context.resources.getDrawable(R.mipmap.ic_music_player_send_gift)
        btnSendGift.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        btnSendGift.setOnClickListener {
            if (GlobalUserState.getGlobalState().isTourist) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
            } else if (Utils.checkUserIdIsTourist(MusicCompanyConfig.singerId)) {
                //游客不能被送礼物
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
            } else {
                // Looks up the singer first and falls back to whoever ordered the song. If neither
                // is found in the room, the user is told they have left.
                var item: EnterRoomResult.EnterRoomUserItem? = VoiceRoomDataSourceManager.getInstance().findUserById(MusicCompanyConfig.singerId)
                if (item == null || TextUtils.isEmpty(item.id)) {
                    item = VoiceRoomDataSourceManager.getInstance().findUserById(MusicCompanyConfig.orderId)
                }
                if (item == null || TextUtils.isEmpty(item.id)) {
                    ToastToolKit.showShort(R.string.str_voice_already_leave)
                } else {
                    ExhibitionsActivity.startActivityFromGame(btnSendGift.context, item.id, item.name, item.sex, item.avatar, item.position, "sing")
                }
            }
        }
    }

    /**
     * Same look as the gift state but not clickable. The old listener stays attached until
     * toSendGiftCan or toControlCan replaces it.
     */
    private fun toSendGiftNo() {
        btnSendGift.setText(R.string.user_temp_dialog_give_gift)
        val drawable = btnSendGift.context.resources.getDrawable(R.mipmap.ic_music_player_send_gift)
        btnSendGift.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        btnSendGift.setClickable(false)
    }

    /**
     * The same btnSendGift view doubles as the singer's control button, which opens
     * MusicRoomControlDialog.
     */
    private fun toControlCan() {
        btnSendGift.setText(R.string.str_music_tip_control)
        val drawable = btnSendGift.context.resources.getDrawable(R.mipmap.ic_ktv_setting)
        btnSendGift.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        btnSendGift.setOnClickListener {
            val rcDialog = MusicRoomControlDialog(btnSendGift.context)
            rcDialog.show()
        }
    }

    private fun toConrtrolNo() {
        btnSendGift.setText(R.string.str_music_tip_control)
        val drawable = btnSendGift.context.resources.getDrawable(R.mipmap.ic_ktv_setting)
        btnSendGift.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        btnSendGift.setClickable(false)
    }

    private fun showTips() {
        tvTips.visibility = View.VISIBLE
    }

    private fun hideTips() {
        tvTips.visibility = View.GONE
    }

    fun showBoot() {
        ivBoot.visibility = View.VISIBLE
    }

    fun hideBoot() {
        ivBoot.visibility = View.INVISIBLE
    }

    fun showNextSong() {
        // Only shown for manual mode with a queued song. The click authorizes the orderer to sing,
        // but only if they are still in the room and seated or ignoreSeat is set.
        if (!MusicCompanyConfig.autoSing() && MusicCompanyConfig.nextSong != null) {
            btnStart.visibility = View.VISIBLE
            btnStart.text = btnStart.context.getString(R.string.str_start)
            btnStart.setOnClickListener {
                if (PositionHelper.inRoom(MusicCompanyConfig.orderId)) {
                    if (realUpSeat(MusicCompanyConfig.orderId)) {
                        MusicSocketHelper.sendAuthorizeSing(MusicCompanyConfig.orderId)
                    } else {
                        ToastToolKit.showShort(R.string.str_music_not_in_seat)
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_voice_already_leave)
                }
            }
        }
    }

    fun hideNextSong() {
        btnStart.visibility = View.GONE
    }

    private fun showPlayButton() {
        // Skipped while a song is being sung. The listener is cleared first so that the
        // start-next-song handler from showNextSong is replaced by startSing.
        if (!MusicCompanyConfig.isSing) {
            btnStart.visibility = View.VISIBLE
            btnStart.text = btnStart.context.getString(R.string.str_play)
            btnStart.setOnClickListener(null)
            btnStart.setOnClickListener(startSing)
        }
    }

    private fun hidePlayButton() {
    }

    private fun showProgress() {
        llProgressContainer.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        llProgressContainer.visibility = View.INVISIBLE
    }

    /**
     * Prefers the queued nextSong fields and falls back to the current order's name and song for
     * the "preparing" line.
     */
    private fun showPrepareInfo() {
        //拿不到演唱者,那么就使用点歌人
        val nick = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.order else MusicCompanyConfig.orderName
        val song = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.songName else MusicCompanyConfig.songName
        tvPrepareInfo.text = MessageUtils.getString(R.string.str_music_player_prepare_info, song, nick)
        tvPrepareInfo.visibility = View.VISIBLE
    }

    /**
     * Uses the same nextSong-first choice but only stores the no-lyrics tip, without touching any
     * view.
     */
    private fun refreshPrepareInfo() {
        //拿不到演唱者,那么就使用点歌人
        val nick = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.order else MusicCompanyConfig.orderName
        val song = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.songName else MusicCompanyConfig.songName
        tipsNoLyric = MessageUtils.getString(R.string.str_music_player_no_lyric_tips, song, nick)
    }

    /**
     * Variant used when restoring: always uses the current order, ignoring nextSong.
     */
    private fun showCurrentInfo() {
        val nick = MusicCompanyConfig.orderName
        val song = MusicCompanyConfig.songName
        tipsNoLyric = MessageUtils.getString(R.string.str_music_player_no_lyric_tips, song, nick)
    }

    private fun hidePrepareInfo() {
        tvPrepareInfo.visibility = View.GONE
    }

    fun refreshTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Depends on inflateLyric having run. With lyrics loaded the prepare line is hidden; otherwise
     * the stored no-lyrics tip takes its place.
     */
    private fun refreshTips() {
        if (lyricView.hasLrc()) {
            hidePrepareInfo()
        } else {
            tvPrepareInfo.text = tipsNoLyric
            tvPrepareInfo.visibility = View.VISIBLE
        }
    }

    //=====================================================================================
    /**********************************音频准备动作************************************  **/
    //=====================================================================================
    /**
     * 歌曲准备就绪, 数据加载完析后的回调
     */
    fun prepare(musicData: MusicDataEntity) {
        PLog.e(TAG, "musicData: $musicData")
        // Lyric data can arrive after the song was cancelled; if the song is neither preparing nor
        // singing, the UI is left as is.
        if (!MusicCompanyConfig.isPrepare && !MusicCompanyConfig.isSing) {
            PLog.e(TAG, "get lyric finish but music be cancel")
            return
        }

        hideTips()
        hideNextSong()
        // Must run before refreshTips below so the no-lyrics tip already holds this song's text.
        refreshPrepareInfo()

        //拥有演唱权限
        if (MusicCompanyConfig.hasAuthorized()) {
            // An authorized song shows lyrics instead of the prepare line; a lyric failure is only
            // logged and the role buttons below still update.
            hidePrepareInfo()
            try {
                //加载歌词
                inflateLyric(musicData)
                refreshTips()
            } catch (e: Exception) {
                PLog.e(TAG, "error occur when prepare = " + e.message)
            }

            // Only the user who ordered the song and may sing gets the end and play buttons;
            // everyone else gets the gift button.
            if (PositionHelper.canSing() && PositionHelper.isSelf(MusicCompanyConfig.orderId)) {
                showBoot()
                showPlayButton()
            } else {
                hideBoot()
                hidePlayButton()
                toSendGiftCan()
            }

        } else {
            //无演唱权限
            showPrepareInfo()
            // Without authorization everyone sees the prepare line, and only the master gets the
            // button to authorize the next song.
            hideBoot()
            hidePlayButton()
            toSendGiftNo()
            if (PositionHelper.isMaster()) {
                showNextSong()
            }
        }

        // Runs after both branches, so the master always ends with the end button visible even
        // where a branch hid it.
        if (PositionHelper.isMaster()) {
            showBoot()
        }

        //显示专辑图
        ivAlbum.visibility = View.VISIBLE
        // The album slot shows the orderer's image, with the default head as fallback.
        PicassoUtils.loadImageByDefault(
                MainApplication.getInstance(),
                MusicCompanyConfig.orderImg, ivAlbum, getDefaultUserHead()
        )
    }


    //=====================================================================================
    /**********************************音频播放动作************************************  **/
    //=====================================================================================
    /**
     * 歌曲实际开始准备播放
     */
    fun start() {
        // Enters the playing state. Compared with restorePlay, it also resets the saved position
        // and starts the player itself.
        MusicCompanyConfig.isPause = false
        hideNextSong()
        hidePlayButton()
        hideTips()
        hidePrepareInfo()
        refreshTips();

        // The singer gets the control button and the end button; listeners get the gift button.
        // The master check after this can re-show the end button.
        if (PositionHelper.isSinger()) {
            //演唱者
            toControlCan()
            showBoot()
        } else {
            //观众
            toSendGiftCan()
            hideBoot()
        }

        if (PositionHelper.isMaster()) {
            showBoot()
        }

        //启动歌词
        try {
            // A fresh start begins from position 0, unlike restorePlay, which continues from
            // MusicCompanyConfig.passTime().
            MusicCompanyConfig.currentPosition = 0

            // The player is started unless the room is really silenced, which needs both flags;
            // the UI below runs either way.
            if (!VoiceRoomConfig.Silence || !VoiceRoomDataSourceManager.getInstance().isSilence) {
                MusicCompanyManager.getInstance().startFuckMusic(true)
            }
            // The bar's max is the song length in milliseconds, matching the millisecond progress
            // values written by loopLyric.
            seekProgress.max = MusicCompanyConfig.timeLength.toInt()
            tvMaxProgress.text = getFormatTime(MusicCompanyConfig.timeLength)
            showProgress()
            loopLyric()
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when start: " + e.message)
        }

        //开启动画
        startMusicAnim()
    }

    /**
     * Only the singer gets the play button back, which sends a sing start through startSing. The
     * lyric timer keeps running during a pause.
     */
    fun pause() {
        //暂停音乐
        if (PositionHelper.isSinger()) showPlayButton()
        stopMusicAnim()
        MusicCompanyManager.getInstance().pause()
        MusicCompanyConfig.isPause = true
    }

    /**
     * Reverses pause, except that the play button is not hidden here.
     */
    fun resume() {
        hidePlayButton()
        startMusicAnim()
        MusicCompanyManager.getInstance().resume()
        MusicCompanyConfig.isPause = false
    }

    fun stop() {
        PLog.e(TAG, "stop start...")
        MusicCompanyConfig.isPause = false
        // The position is saved before the bar is reset to 0 a few lines below; swapping them
        // would always save 0.
        MusicCompanyConfig.currentPosition = seekProgress.progress
        hideNextSong()
        hidePlayButton()
        quitLyric()
        stopMusicAnim()
        seekProgress.progress = 0
        hideProgress()
        showTips()
        hideBoot()
        toSendGiftNo()
        hidePrepareInfo()
        // Resets the album to the default head and hides it, so the next prepare starts from a
        // blank slot.
        ivAlbum.setImageResource(getDefaultUserHead())
        ivAlbum.visibility = View.INVISIBLE

        //离开音乐房间
        MusicCompanyManager.getInstance().pause()
        // Decides how to leave: if the engine is the one checked by isGme and the room's future
        // engine is not, and the room is not really silenced, the music engine is exited and
        // ExitKTVRoomEvent is posted.
        val isNeedToInitGme = !VoiceRoomDataSourceManager.getInstance().futureIsGme() && OrbitEngineManager.INSTANCE.isGme()
        val realSilence = VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence
        if (isNeedToInitGme && !realSilence) {
            PLog.e("OrbitEngineManager", "播放完毕后进入olive,开始执行")
            MusicCompanyManager.getInstance().exitGme(null)
            EventBus.getDefault().post(MusicEvent.ExitKTVRoomEvent())
        } else {
            // In every other case, including a silenced room, only the music session is left.
            MusicCompanyManager.getInstance().exitMusicCompany()
        }

        PLog.e(TAG, "stop over!!")
    }

    //=====================================================================================
    /**********************************音频动画动作************************************  **/
    //=====================================================================================
    private fun startMusicAnim() {
        //旋转动画
        val animation = AnimationUtils.loadAnimation(MainApplication.getInstance(), R.anim.rotate_ktv_sing)
        // A linear interpolator keeps the rotation speed even, with no easing at each cycle.
        animation.interpolator = LinearInterpolator()
        albumBg.startAnimation(animation)
        //音符动画
        ivNoteAnim.setImageResource(R.drawable.drawable_music_anim_note_jump)
        ivNoteAnim.visibility = View.VISIBLE
        // The cast sits in a try because the resource might not load as an AnimationDrawable; a
        // failure only prints the stack trace.
        try {
            (ivNoteAnim.drawable as AnimationDrawable).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun stopMusicAnim() {
        albumBg.clearAnimation()
        //音符动画
        try {
            // Checks the type before stopping, then swaps in a static frame and hides the view.
            if (ivNoteAnim.drawable is AnimationDrawable) {
                (ivNoteAnim.drawable as AnimationDrawable).stop()
            }
            ivNoteAnim.setImageResource(R.mipmap.ic_music_player_anim1)
            ivNoteAnim.visibility = View.INVISIBLE
        } catch (e: Exception) {
            PLog.e(TAG, "fuck, a hole!!")
        }

    }

    //=====================================================================================
    /**********************************歌词手段动作操作************************************  **/
    //=====================================================================================
    private fun loopLyric() {
        try {
            // Starting estimate of how far the song has played, used by every listener who is not
            // the singer.
            var playPosition = MusicCompanyConfig.passTime()
            lyricView.reset()
            var task: TimerTask? = object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the timer's background thread, so view updates are
                    // posted through safeHandler rather than made there.
                    safeHandler.postSafely {
                        var progress = playPosition
                        // The singer reads the real player position; other users rely on the
                        // counter, which grows by timeInterval per tick. For example, passTime
                        // 1200 gives 1200, 1500, 1800.
                        if (PositionHelper.isSinger()) {
                            progress = MusicCompanyManager.getInstance().getCurrentPosition()
                        }
                        PLog.e(TAG, "current progress = $progress")
                        lyricView.seekLrcToTime(progress)
                        seekProgress.progress = progress.toInt()
                        // Once the estimate passes timeLength, the lyric and bar keep getting
                        // values but the time label stops changing.
                        if (progress <= MusicCompanyConfig.timeLength) {
                            tvCurrentProgress.text = getFormatTime(progress)
                        }
                        // The counter advances even for the singer, though for them the value is
                        // only used if they stop being the singer.
                        playPosition += timeInterval
                    }
                }
            }
            // Cancels any earlier loop so that restarting never leaves two timers writing the same
            // views.
            timerTask?.cancel()
            timerTask = null
            // A daemon timer does not keep the process alive. The first tick runs at once, and
            // later ticks run every timeInterval.
            Timer(true).also { timerTask = it }.schedule(task, 0, timeInterval)
        } catch (e: Exception) {
            PLog.e(TAG, "error loopLyric " + e.message)
        }
    }

    private fun quitLyric() {
        try {
            // Cancelling the timer stops future ticks, but an update already posted to safeHandler
            // may still run.
            timerTask?.cancel()
            timerTask = null
            lyricView.release()
            PLog.e(TAG, "quitLyric")
        } catch (e: Exception) {
            PLog.e(TAG, "error quitLyric " + e.message)
        }

    }

    /**
     * Releases the handler first, then stops the timer and lyric view, then stops the animations.
     */
    override fun destroy() {
        safeHandler.release()
        quitLyric()
        stopMusicAnim()
    }

    /**
     * Formats a millisecond duration as minutes and seconds; UTC keeps the local time zone offset
     * out of the result.
     */
    private fun getFormatTime(duration: Long): String {
        val format = SimpleDateFormat("mm:ss")
        // 时长按 UTC 格式化, 避免时区偏移影响分钟数
        format.timeZone = TimeZone.getTimeZone("UTC")
        // A Long passed to DateFormat.format is treated as epoch milliseconds, so 65000 becomes
        // 01:05.
        return format.format(duration)
    }


    /**
     * Rebuilds the prepared state for a song already in progress, following the same branches as
     * prepare but without the cancel check and using showCurrentInfo for the tip.
     */
    fun restorePrepare(musicData: MusicDataEntity) {
        hideTips()
        hideNextSong()
        // Takes the tip from the current order, not nextSong, since the restored song is the one
        // already under way.
        showCurrentInfo()
        //拥有演唱权限
        if (MusicCompanyConfig.hasAuthorized()) {
            hidePrepareInfo()
            try {
                //加载歌词
                inflateLyric(musicData)
                refreshTips()
            } catch (e: Exception) {
                PLog.e(TAG, "error occur when prepare = " + e.message)
            }

            if (PositionHelper.canSing() && PositionHelper.isSelf(MusicCompanyConfig.orderId)) {
                showBoot()
                showPlayButton()
            } else {
                hideBoot()
                hidePlayButton()
                toSendGiftCan()
            }

        } else {
            //无演唱权限
            showPrepareInfo()
            hideBoot()
            hidePlayButton()
            toSendGiftNo()
            if (PositionHelper.isMaster()) {
                showNextSong()
            }
        }

        if (PositionHelper.isMaster()) {
            showBoot()
        }

        //显示专辑图
        ivAlbum.visibility = View.VISIBLE
        PicassoUtils.loadImageByDefault(
                MainApplication.getInstance(),
                MusicCompanyConfig.orderImg, ivAlbum, getDefaultUserHead()
        )
    }


    /**
     * Rebuilds the playing UI for a song already under way; it neither resets currentPosition nor
     * starts the player.
     */
    fun restorePlay() {
        MusicCompanyConfig.isPause = false
        hideNextSong()
        hidePlayButton()
        hideTips()
        hidePrepareInfo()
        refreshTips();

        if (PositionHelper.isSinger()) {
            //演唱者
            toControlCan()
            showBoot()
        } else {
            //观众
            toSendGiftCan()
            hideBoot()
        }

        if (PositionHelper.isMaster()) {
            showBoot()
        }

        //启动歌词
        try {
            // loopLyric picks up from passTime(), so the bar resumes near the live position
            // instead of at zero.
            seekProgress.max = MusicCompanyConfig.timeLength.toInt()
            tvMaxProgress.text = getFormatTime(MusicCompanyConfig.timeLength)
            showProgress()
            loopLyric()
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when start: " + e.message)
        }
        //开启动画
        startMusicAnim()
    }

    /**
     * Stops only the animations and lyric loop, leaving buttons, progress and the music session as
     * they are.
     */
    fun quitPlayUI() {
        stopMusicAnim()
        quitLyric()
    }

    //-------------------------------- Private Method --------------------------------------------

    private fun realUpSeat(userId: String): Boolean {
        // The ignoreSeat setting overrides the seat check for the given user.
        return MusicCompanyConfig.ignoreSeat || PositionHelper.isUpSeat(userId)
    }

    private fun realUpSeat(): Boolean {
        return MusicCompanyConfig.ignoreSeat || PositionHelper.isUpSeat()
    }

    /**
     * Room socket handler that calls the base handling for each event and then toggles the lyric
     * mantle: shown on a peak song, hidden when singing starts or stops.
     */
    val observer: AbstractSocketMessageHandler = object : AbstractSocketMessageHandler() {
        override fun destroy() {}
        override fun handlePeakSong(messageBean: VoiceMessageBean?) {
            super.handlePeakSong(messageBean)
            // The super calls run first, so the base handling happens before the mantle changes.
            setLyricMantleVis(true)
        }

        override fun handleStartSing(messageBean: VoiceMessageBean?) {
            super.handleStartSing(messageBean)
            setLyricMantleVis(false)
        }

        override fun handleStopSing(messageBean: VoiceMessageBean?) {
            super.handleStopSing(messageBean)
            setLyricMantleVis(false)
        }
    }

    private fun setLyricMantleVis(isShow: Boolean) {
        mLyricMantleV.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun inflateLyric(musicData: MusicDataEntity) {
        // Parses musicData.lyrics into rows; when that gives no rows, the result is passed to
        // setLrc unchanged, with no header rows.
        val lrcs = DefaultLrcBuilder().getLrcRows(musicData.lyrics)
        if (lrcs != null && !lrcs.isEmpty()) {
            try {
                //歌词提示
                lrcs.add(0, LrcRow("00:00-00", -1, ""))
                val nick = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.order else MusicCompanyConfig.orderName
                val singer = MessageUtils.getString(R.string.str_music_player_singer_name, nick)
                lrcs.add(0, LrcRow("00:00-00", -1, singer))
                val song = if (MusicCompanyConfig.nextSong != null) MusicCompanyConfig.nextSong.songName else MusicCompanyConfig.songName
                lrcs.add(0, LrcRow("00:00-00", -1, song))
                // 3 matches the three header rows added above, so lyric timing starts at the first
                // real line.
                lyricView.setStartPosition(3)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The view is shown even with no rows; refreshTips then decides whether the no-lyrics tip
        // appears.
        lyricView.setLrc(lrcs)
        lyricView.visibility = View.VISIBLE
    }

}
