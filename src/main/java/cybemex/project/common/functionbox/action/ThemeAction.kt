/*
 * A function-box entry that lets the room master open the room-type settings sheet from the bottom
 * of the screen. onClick rejects non-masters and dating-game rooms with toasts, then acts on
 * state: enabled opens the sheet unless a spy-room game is in progress, and disabled shows a
 * not-open toast. setThemeState stores the state, swaps the icon for the two known values and
 * notifies the observer. The sheet appears only when the context resolves to a VoiceRoomActivity.
 */
package cybemex.project.common.functionbox.action

import android.content.Context
import android.view.Gravity

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.common.utils.MessageUtils
import cybemex.project.turnContextIntoActivity
import cybemex.project.voice.activity.VoiceRoomActivity
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.RoomTypeSettingDialogFragment
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class ThemeAction(context: Context, observer: Updatable) : BoxAction(com.R.drawable.ic_function_theme, com.R.string.str_voice_room_setting_theme, observer) {

    companion object {
        const val THEME_ENABLE = 0
        const val THEME_DISABLE = 1
        const val THEME_NO = 2
    }

    /**
     * THEME_NO or any unknown value skips both branches, so a click only dismisses the box.
     */
    var state: Int = THEME_ENABLE
    var context = context

    override fun onClick() {
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        if (VoiceRoomConfig.getDatingGame()) {
            ToastToolKit.showShort(R.string.voice_dating_no_inoperable)
            return
        }
        when (state) {
            THEME_ENABLE -> {
                // Returning here also skips the dismiss event, so the box stays open while the spy
                // game is running.
                if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op))
                    return
                }
                launchRoomTypeDf()
            }
            THEME_DISABLE -> {
                ToastToolKit.showShort(R.string.function_not_open)
            }
        }
        // Reached after opening the sheet or showing the not-open toast; every early return above
        // skips it.
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun setThemeState(state: Int) {
        this.state = state
        when (state) {
            THEME_ENABLE -> {
                icon = R.drawable.ic_function_theme
            }
            THEME_DISABLE -> {
                icon = R.drawable.ic_function_no_theme
            }
        }
        // Refresh code 10 is sent even when the state left the icon unchanged.
        observer?.onUpdate(10)
    }

    private fun launchRoomTypeDf() {
        val activity = turnContextIntoActivity(context)
        // A null activity or any activity other than VoiceRoomActivity shows nothing; the sheet is
        // shown through that activity's fragment manager under the tag room_type_setting.
        if (activity != null && activity is VoiceRoomActivity) {
            RoomTypeSettingDialogFragment.newInstance(R.style.ActionSheetDialogStyle, Gravity.BOTTOM).showSafe(activity.supportFragmentManager, "room_type_setting")
        }
    }
}
