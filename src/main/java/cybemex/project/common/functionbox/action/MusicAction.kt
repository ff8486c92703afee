/*
 * Adds a function-box button for the room's music console, usable only by the owner. state
 * defaults to MUSIC_ENABLE, so a fresh instance opens MusicActivity on click until setMusicState
 * moves it. In MUSIC_DISABLE a tap shows a dialog whose confirm turns on background music by
 * sending a "play_list" right update. Both music branches first ask the inherited interceptor,
 * which can swallow the click before anything opens.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.music.activity.MusicActivity
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class MusicAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_funcion_music, R.string.str_function_music, observer) {
    /**
     * Defaults to enabled, unlike KTVAction and PKAction, which start at their "no" state; note
     * MUSIC_NO is 2, not 0.
     */
    var state: Int = MUSIC_ENABLE
    private val mTipsDialog: TipsDialog
    var context: Context = context

    init {
        mTipsDialog = TipsDialog(context)
    }

    override fun onClick() {
        // Non-owners return before the Dismiss emit, so the box stays open.
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        when (state) {
            MUSIC_NO -> {
            }
            MUSIC_ENABLE -> {
                // A true result from the interceptor stops here, skipping both the launch and the
                // Dismiss emit.
                if (interceptor.onMusicConsoleSilenceIntercept()) return
                MusicActivity.Launch(context)
            }
            MUSIC_DISABLE -> {
                if (interceptor.onMusicConsoleIntercept()) return
                // Prevents the dialog from being reconfigured and shown twice on repeated taps.
                if (!mTipsDialog.isShowing) {
                    mTipsDialog.setTitles(R.string.dialog_hint)
                            .setTips(R.string.function_not_open)
                            .setConfirm(R.string.str_change_bgm_now, {
                                // Ownership is checked again because this runs later, when confirm
                                // is pressed, and it may no longer hold by then.
                                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                                    VoiceSocketHelper.updateRightDetail("play_list", 1, null, null)
                                    ToastToolKit.showShort(R.string.str_change_bgm_success)
                                } else ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                                mTipsDialog.dismiss()
                            }).show()
                }
            }
        }
        // Closes the box after MUSIC_NO, the launch, or the dialog being shown.
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    companion object {
        const val MUSIC_NO = 2
        const val MUSIC_ENABLE = 0
        const val MUSIC_DISABLE = 1
    }

    /**
     * Only the icon changes; the title stays as constructed, MUSIC_NO keeps the current icon, and
     * the observer always gets 20.
     */
    fun setMusicState(state: Int) {
        this.state = state
        when (this.state) {
            MUSIC_NO -> {
            }
            MUSIC_ENABLE -> {
                icon = R.drawable.ic_funcion_music
            }
            MUSIC_DISABLE -> {
                icon = R.drawable.ic_funcion_music_no
            }
        }
        observer?.onUpdate(20)
    }

}
