/*
 * A function-box entry that requests a wedding, but only in a dating room or a wedding room;
 * anywhere else it shows a limit toast. A successful click emits the wedding request event and
 * then the dismiss event. In any state other than ENABLE a click does nothing.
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
import cybemex.project.voice.event.VoiceEvent

class WeddingAction(context: Context, observer: Updatable) : BoxAction(
    com.R.drawable.ic_item_wedding,
    com.R.string.str_room_marriage_wedding,
    observer) {

    companion object {
        const val ENABLE = 0
        const val NO = 1
    }

    var state: Int = ENABLE

    var context = context

    override fun onClick() {
        if (state == ENABLE) {
            if (!VoiceRoomConfig.getDating() && !VoiceRoomConfig.isWeddingRoom()) {
                ToastToolKit.showShort(R.string.str_room_marriage_limit)
                return
            }
            RxToolKit.Emit(VoiceEvent.RequestToWeddingEvent())
            RxToolKit.Emit(FunctionBoxEvent.Dismiss())
        }
    }

    /**
     * Stores the state; only ENABLE sets an icon, other values keep whatever icon was there, and
     * unlike the other actions no observer refresh is requested.
     */
    fun setMusicState(state: Int) {
        this.state = state
        when (state) {
            ENABLE -> {
                icon = R.drawable.ic_item_wedding
            }
        }
    }
}
