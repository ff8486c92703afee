/*
 * Adds a function-box button that lets the room owner switch the room into KTV mode or back out of
 * it. setKTVState stores the state pushed in from outside and swaps the icon and title, and
 * onClick branches on that stored state. Enabling sends a room title update with type "ktv", first
 * showing a tips dialog unless the not-remind flag is set or the room is multi-screen. Disabling
 * sends the title update with the room's last type. A private SharedPreferences file holds the
 * not-remind flag.
 */
package cybemex.project.common.functionbox.action

import android.content.Context
import android.content.SharedPreferences

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class KTVAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_ktv, R.string.str_function_ktv, observer) {
    /**
     * TAG serves as both the SharedPreferences file name and the key of the not-remind boolean
     * inside it.
     */
    private val TAG = "KTVAction"
    private val mPreference: SharedPreferences
    private val mTipsDialog: TipsDialog
    /**
     * Starts at KTV_NO, under which a click sends nothing; setKTVState is what also refreshes the
     * icon and title when it changes.
     */
    var state: Int = KTV_NO
    var context: Context = context

    init {
        mTipsDialog = TipsDialog(this.context)
        mPreference = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
    }

    override fun onClick() {
        // Non-owners get a toast and return before the Dismiss emit at the end, so the box stays
        // open for them.
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        when (state) {
            // Does nothing, but still falls through to the Dismiss emit.
            KTV_NO -> {
            }
            KTV_ENABLE -> {
                // While VoiceRoomConfig reports a spy room that is playing, the switch is refused
                // and the early return also skips Dismiss.
                if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op))
                    return
                }
                // The dialog is skipped once the flag has been saved as true, or whenever the room
                // is multi-screen.
                if (mPreference.getBoolean(TAG, false) || VoiceRoomDataSourceManager.getInstance().isMultiScreen) {
                    //开启
                    RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), "ktv", null) { _, msg -> ToastToolKit.showShort(msg) }
                } else {
                    // Keeps a repeated tap from reconfiguring and showing the dialog again while
                    // it is already up.
                    if (!mTipsDialog.isShowing) {
                        mTipsDialog.setTitles(R.string.dialog_hint).setTips(R.string.str_change_ktv).
                                setCheckTips(R.string.str_next_no_remind, mPreference.getBoolean(TAG, false)).
                                setConfirmWithChecked(R.string.str_i_know,
                                        {
                                            // Both callbacks send the same "ktv" title update and
                                            // dismiss; they differ only in the flag persisted,
                                            // true here and false below, which decides whether the
                                            // next enable shows the dialog.
                                            mPreference.edit().putBoolean(TAG, true).apply()
                                            RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), "ktv", null) { _, msg -> ToastToolKit.showShort(msg) }
                                            mTipsDialog.dismiss()
                                        },
                                        {
                                            mPreference.edit().putBoolean(TAG, false).apply()
                                            RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), "ktv", null) { _, msg -> ToastToolKit.showShort(msg) }
                                            mTipsDialog.dismiss()
                                        }).show()
                    }
                }
            }
            KTV_DISABLE -> {
                if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op))
                    return
                }
                //关闭
                var lastType = VoiceRoomDataSourceManager.getInstance().lastRoomType
                // Restores the room's previous type in place of "ktv"; the title string itself is
                // sent unchanged.
                RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), lastType, null) { _, msg -> ToastToolKit.showShort(msg) }
            }
        }
        // Reached by every branch without an early return, including KTV_NO and the dialog path,
        // so the box closes while the dialog stays open.
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun setKTVState(state: Int) {
        this.state = state
        when (this.state) {
            KTV_NO -> {
            }
            KTV_DISABLE -> {
                icon = R.drawable.ic_function_ktv_close
                title = R.string.str_function_ktv_close
            }
            KTV_ENABLE -> {
                icon = R.drawable.ic_function_ktv
                title = R.string.str_function_ktv
            }
        }
        // The observer, if set, is notified with the fixed value 30 on every call, even for KTV_NO
        // or an unchanged state.
        observer?.onUpdate(30)
    }

    companion object {
        const val KTV_NO = 0
        const val KTV_ENABLE = 2
        const val KTV_DISABLE = 1
    }
}
