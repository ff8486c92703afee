/*
 * Wires the karaoke panel inside a voice room. It builds a MusicPlayerDisplayer over the panel
 * view, hands it to MusicManager, and shows the close button only to the room master. A socket
 * message handler, exposed as observer, reacts to song bookings and master changes. The close
 * button opens a confirmation dialog before sending a room title update. hideUI saves the player's
 * progress.
 */
package cybemex.project.music.musiccompany.component

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.music.musiccompany.concrete.MusicManager
import cybemex.project.music.musiccompany.concrete.MusicPlayerDisplayer
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.model.PrepareSingBean
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

class KTVBodyView constructor(contentView: View) : Destroyable {

    private val TAG = "KTVBodyView"

    private val musicCompanyView: View = contentView.findViewById(R.id.voice_room_ktv_cl)
    private var mMusicPlayer: MusicPlayerDisplayer? = null
    private val mKTVCloseIv: AppCompatImageView = contentView.findViewById(R.id.ktv_close_iv)
    /**
     * Assigned once, at the end of init. This class never registers it, so its callbacks run only
     * after the owner hooks it into socket message handling.
     */
    val observer: AbstractSocketMessageHandler;

    init {
        PLog.e(TAG, "KTVBodyView init")
        // Runs first in init, so mMusicPlayer is set before the click listener or the observer can
        // reach getMusicPlayer.
        initPlayerView()
        mKTVCloseIv.setOnClickListener { closeKTV() }
        observer = object : AbstractSocketMessageHandler() {
            override fun destroy() {

            }

            override fun handleBookSong(messageBean: VoiceMessageBean) {
                // A non-empty server message is shown as a toast before the payload is parsed.
                if (!TextUtils.isEmpty(messageBean.message)) {
                    ToastToolKit.showShort(messageBean.message);
                }
                // The payload is turned back into JSON text with toString and parsed into a
                // PrepareSingBean.
                val prepareSingBean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), PrepareSingBean::class.java) as PrepareSingBean
                if (prepareSingBean.song != null) {
                    PositionHelper.isSelf(prepareSingBean.song!!.booker)
                }
                PLog.e(TAG, "handleBookSong: $messageBean")
            }

            // Repeats the master check from initPlayerView on every master update, so the close
            // button follows a hand-over of the master role; INVISIBLE keeps the button's layout
            // space.
            override fun handleUpdateMaster(messageBean: VoiceMessageBean?) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    mKTVCloseIv.visibility = View.VISIBLE
                } else {
                    mKTVCloseIv.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun initPlayerView() {
        mMusicPlayer = MusicPlayerDisplayer(musicCompanyView)
        /**
         * 刷新播放器是属于MusicManager的职责
         */
        MusicManager.getInstance().refreshMusicPLayerDisplayer(getMusicPlayer())

        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            mKTVCloseIv.visibility = View.VISIBLE
        } else {
            mKTVCloseIv.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends nothing until the user confirms; cancel only dismisses the dialog.
     */
    private fun closeKTV() {
        var dialog: TipsDialog = TipsDialog(mKTVCloseIv.context);
        dialog.setTitles(R.string.dialog_hint)
        dialog.setTips(R.string.stop_ktv_message)
        dialog.setConfirm(R.string.confirm) {
            dialog.dismiss();
            // Sends the current room title with getLastRoomType and a null success callback; the
            // failure callback toasts the returned message.
            RoomSocketEngineHelper.sendUpdateTitle(
                    VoiceRoomConfig.getRoomTitle(),
                    VoiceRoomDataSourceManager.getInstance().getLastRoomType(),
                    null, { code: Int, message: String ->
                ToastToolKit.showShort(message);
            })
        }
        dialog.setCancel(R.string.str_cancel) {
            dialog.dismiss()
        }
        dialog.show()
    }


    override fun destroy() {
    }

    /**
     * The !! holds after construction, because init calls initPlayerView before anything else.
     */
    fun getMusicPlayer(): MusicPlayerDisplayer {
        return mMusicPlayer!!
    }

    /**
     * Writes the player's current progress into MusicCompanyConfig; when the player is null,
     * nothing is recorded.
     */
    fun hideUI() {
        if (mMusicPlayer != null) {
            MusicCompanyConfig.recordProgressTime(mMusicPlayer!!.progress)
        }
    }
}
