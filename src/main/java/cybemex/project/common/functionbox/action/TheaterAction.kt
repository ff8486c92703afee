/*
 * A function-box entry that lets the room master open the whisper-mode selection dialog, after
 * refusing non-masters and dating rooms with a toast. The state field, set through
 * setTheaterState, decides whether a click opens the dialog or shows a not-open toast, and
 * setTheaterState also swaps the icon and asks the observer to refresh. Unless an early guard
 * returns, a click ends by emitting the dismiss event.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceWhisperModeSelectDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class TheaterAction(context: Context, observer: Updatable) : BoxAction(
    com.R.drawable.ic_function_theater,
    com.R.string.str_theater,
    observer) {

    companion object {
        const val THEATER_ENABLE = 0
        const val THEATER_DISABLE = 1
        const val THEATER_NO = 2
    }

    /**
     * Defaults to enabled; THEATER_NO or any unknown value makes a click only dismiss the box, and
     * leaves the icon unchanged in setTheaterState.
     */
    var state: Int = THEATER_ENABLE

    var context = context

    override fun onClick() {
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }

        if (VoiceRoomConfig.getDating()) {
            ToastToolKit.showShort(R.string.voice_dating_hint_theater)
            return
        }
        when (state) {
            THEATER_ENABLE -> {
                // A new dialog is created only when none exists or the last one is no longer
                // showing, so repeated taps do not stack dialogs.
                if (mVoiceWhisperModeDialog == null || !mVoiceWhisperModeDialog!!.isShowing) {
                    mVoiceWhisperModeDialog = VoiceWhisperModeSelectDialog(context)
                    mVoiceWhisperModeDialog!!.show()
                }
            }
            THEATER_DISABLE -> {
                ToastToolKit.showShort(R.string.function_not_open)
            }
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun setTheaterState(state: Int) {
        this.state = state
        when (state) {
            THEATER_ENABLE -> {
                icon = com.R.drawable.ic_function_theater
            }
            THEATER_DISABLE -> {
                icon = com.R.drawable.ic_function_theater_no
            }
        }
        // Refresh code 50 is sent for every state, including values that left the icon as it was.
        observer?.onUpdate(50)
    }

    /**
     * Kept so onClick can tell whether the previous dialog is still on screen.
     */
    private var mVoiceWhisperModeDialog: VoiceWhisperModeSelectDialog? = null
}
