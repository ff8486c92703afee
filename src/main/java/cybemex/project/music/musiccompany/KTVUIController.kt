/*
 * Keeps the KTV part of a voice room in step with socket messages from VoiceServerMessageHandler
 * and with EventBus events. The anonymous observer receives room messages and passes most of them
 * unchanged to the handlers collected in observers: the body view, the song list view and the body
 * view's music player. It handles two cases itself: a confirm-sing message opens a start-sing
 * dialog, and a peak-song message first shows a toast. Call registerEvent after construction to
 * fill the list and attach to the socket handler; destroy undoes this and closes any dialogs.
 */
package cybemex.project.music.musiccompany

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.garteria.PLog
import com.garteria.ToastToolKit
import com.cybemex.lib_tools.network.SP
import com.mirezo.action.Destroyable

import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.music.musiccompany.component.KTVBodyView
import cybemex.project.music.musiccompany.component.KTVMusicSongView
import cybemex.project.music.musiccompany.dialog.MusicRecordDialog
import cybemex.project.music.musiccompany.dialog.MusicStartSingDialog
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * KTV点歌、演唱相关界面的控制类
 */
class KTVUIController(context: Context, contentView: View) : Destroyable {

    companion object {
        const val TAG = "KTVUIController"
    }

    /**
     * Kept so the dialogs created in callbacks and event handlers can use the same context the
     * controller was built with.
     */
    private val context: Context = context
    private val mKTVBodyView: KTVBodyView
    private val mKTVMusicSongView: KTVMusicSongView
    private var musicStartSingDialog: MusicStartSingDialog? = null
    private var musicRecordDialog: MusicRecordDialog? = null
    /**
     * Receivers that the forwarding observer passes messages to, in the order registerEvent added
     * them; destroy empties it.
     */
    private val observers: ArrayList<AbstractSocketMessageHandler> = ArrayList()
    /**
     * Starts true, set true by onResume and false by onStop.
     */
    private var resume: Boolean = true
    /**
     * The one handler registered with VoiceServerMessageHandler; it passes messages on to
     * observers instead of each receiver registering separately.
     */
    private val observer = object : AbstractSocketMessageHandler() {

        override fun destroy() {

        }

        override fun handleBookSong(messageBean: VoiceMessageBean?) {
            PLog.e(TAG, "handleBookSong")
            for (observer in observers) {
                observer.handleBookSong(messageBean)
            }
        }

        override fun handleStartSing(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleStartSing(messageBean)
            }
        }

        override fun handleStopSing(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleStopSing(messageBean)
            }
        }

        // If the message carries non-empty text, it is shown as a short toast before the message
        // reaches the receivers; a null bean skips the toast but is still passed on.
        override fun handlePeakSong(messageBean: VoiceMessageBean?) {
            if (messageBean != null) {
                if (TextUtils.isEmpty(messageBean.message).not()) {
                    ToastToolKit.showShort(messageBean.message)
                }
            }
            for (observer in observers) {
                observer.handlePeakSong(messageBean)
            }
        }

        override fun handleRemoveSong(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleRemoveSong(messageBean)
            }
        }

        // Not passed on to the receivers; the controller answers by itself with a start-sing
        // dialog.
        override fun handleConfirmSing(messageBean: VoiceMessageBean) {
            // Integer division turns the payload value into whole units, so a duration of 15500
            // gives 15; a missing key makes optInt return 0.
            val duration = messageBean.payload.optInt("duration")
            // Closes any start-sing dialog that is still open, so only one is shown at a time.
            releaseDialog()
            musicStartSingDialog = MusicStartSingDialog(this@KTVUIController.context, duration / 1000, PersonalDataHelper.personalData.selfPosition)
            musicStartSingDialog?.show()
        }

        override fun handleJoin(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleJoin(messageBean)
            }
        }

        override fun handleMultiJoin(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleMultiJoin(messageBean)
            }
        }

        override fun handleLeave(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleLeave(messageBean)
            }
        }

        override fun handleKickOut(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleKickOut(messageBean)
            }
        }
        override fun handleUpSeat(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleUpSeat(messageBean)
            }
        }

        override fun handleForceSeat(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleForceSeat(messageBean)
            }
        }

        override fun handleDownSeat(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleDownSeat(messageBean)
            }
        }

        override fun handleUpdateMaster(messageBean: VoiceMessageBean?) {
            for (observer in observers) {
                observer.handleUpdateMaster(messageBean)
            }
        }
    }

    /**
     * The views are built before EventBus registration so that an event delivered right away finds
     * them ready. Socket registration waits for registerEvent.
     */
    init {
        mKTVBodyView = KTVBodyView(contentView)
        mKTVMusicSongView = KTVMusicSongView(context, contentView)
        initEventListener()
        clearPlayMode()
    }


    private fun initEventListener() {
        EventBus.getDefault().register(this)
    }

    /**
     * Removes the stored "PLAY_MODE" value each time a controller is created, so a mode left by an
     * earlier room is not reused.
     */
    private fun clearPlayMode() {
        SP.get().clear("PLAY_MODE")
    }


    /**
     * Takes the music player's observer from the body view, so the body view must already exist;
     * that is always true once init has finished.
     */
    fun registerEvent() {
        observers.add(mKTVBodyView.observer)
        observers.add(mKTVMusicSongView.observer)
        observers.add(mKTVBodyView.getMusicPlayer().observer)
        VoiceServerMessageHandler.getInstance().registerUIHandler(observer)
    }

    /**
     * Sends a stop-sing request only when PositionHelper.isSinger() is true; for everyone else it
     * does nothing.
     */
    fun hideKtv() {
        if (PositionHelper.isSinger())
            MusicSocketHelper.sendStopSing()
    }

    /**
     * Closes both dialogs and detaches from EventBus and the socket handler before the receivers
     * are cleared and the body view is destroyed, so no later message is passed to a torn-down
     * view.
     */
    override fun destroy() {
        releaseDialog()
        musicRecordDialog?.dismiss()
        musicRecordDialog = null
        EventBus.getDefault().unregister(this)
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(observer)
        observers.clear()
        mKTVBodyView.destroy()
    }

    fun onResume() {
        resume = true
    }

    fun onStop() {
        resume = false
    }

    /**
     * Runs on the main thread, because it builds and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(event: MusicEvent.AccompanyFinishEvent) {
        // Stored in musicRecordDialog so destroy can dismiss it.
        val dialog = MusicRecordDialog(context)
        musicRecordDialog = dialog
        dialog.setRoomId(VoiceRoomConfig.getRoomId()).setEntity(event.entity).show();
        // 上报歌曲演唱完毕
        ReportUtils.ktvSongSing(VoiceRoomConfig.getRoomId(),"语音房",KtUtils.getRoomTopic(),TextUtils.isEmpty(VoiceRoomConfig.getPsw()).not(),
                VoiceRoomDataSourceManager.getInstance().selfPosition.toString(), VoiceRoomConfig.getMaxChairNumber(), event.entity.id,0);
    }

    /**
     * Shared by handleConfirmSing and destroy; dismisses the start-sing dialog and drops the
     * reference.
     */
    private fun releaseDialog() {
        musicStartSingDialog?.dismiss()
        musicStartSingDialog = null
    }

    fun hideUI() {
        mKTVBodyView.hideUI()
    }
}
