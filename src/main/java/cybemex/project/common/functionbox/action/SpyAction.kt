/*
 * Undercover (spy) item of the function box. setSpyState stores one of four states and sets the
 * icon and title. For the room master outside dating mode, onClick sends a room title update that
 * sets the room type to "undercover" or back to getLastRoomType. Each refusal shows a toast and
 * returns before the box is dismissed.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class SpyAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_spy, R.string.string_personal_room_info_undercover, observer) {
    /**
     * The values are not in click order: SPY_CLOSE is 1, SPY_ENABLE 2 and SPY_DISABLE 3, so
     * callers must pass these constants.
     */
    companion object {
        const val NO_SPY = 0
        const val SPY_ENABLE = 2
        const val SPY_DISABLE = 3
        const val SPY_CLOSE = 1
    }

    private var state = NO_SPY
    var context: Context = context

    override fun onClick() {
        val isMaster = VoiceRoomDataSourceManager.getInstance().selfIsMaster()
        if (!isMaster) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        if (VoiceRoomConfig.getDating()) {
            ToastToolKit.showShort(R.string.voice_dating_no_inoperable_theme)
            return
        }
        when (state) {
            SPY_ENABLE -> {
                // The room title is resent unchanged and only the type argument differs; the
                // callback's message is toasted whatever its code.
                RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), "undercover", null) { code, message -> ToastToolKit.showShort(message) }
            }
            SPY_CLOSE -> {
                // Closing is refused while VoiceRoomConfig reports a spy room that is playing, and
                // the box then stays open.
                if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op))
                    return
                } else {
                    RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), VoiceRoomDataSourceManager.getInstance().getLastRoomType(), null) { code, message -> ToastToolKit.showShort(message) }
                }
            }
            SPY_DISABLE -> {
                // SPY_DISABLE only toasts that the feature is not open and then still dismisses;
                // NO_SPY just dismisses.
                ToastToolKit.showShort(R.string.function_not_open)
            }
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun setSpyState(state: Int) {
        this.state = state
        when (state) {
            SPY_ENABLE -> {
                icon = R.drawable.ic_function_spy
                title = R.string.string_personal_room_info_undercover
            }
            SPY_CLOSE -> {
                icon = R.drawable.ic_function_spy_close
                title = R.string.str_function_syp_close
            }
            SPY_DISABLE -> {
                icon = R.drawable.ic_function_spy_dis
                title = R.string.string_personal_room_info_undercover
            }
        }
        // NO_SPY keeps the previous icon and title; the observer is refreshed with 101 either way.
        observer?.onUpdate(101)
    }
}
