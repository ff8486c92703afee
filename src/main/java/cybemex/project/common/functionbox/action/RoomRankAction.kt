/*
 * Room ranking toggle for the function box. setRankState stores the state and sets the icon and
 * title. For the room master only, onClick sends a "list" update through updateRightDetail whose
 * number depends on that state.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class RoomRankAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_rank, R.string.str_voice_room_rank, observer) {

    companion object {

        const val NO_RANK = 0
        const val RANK = 1
        const val RANK_CLOSE = 2
    }

    private var state = NO_RANK
    var context: Context = context

    override fun onClick() {
        val isMaster = VoiceRoomDataSourceManager.getInstance().selfIsMaster()
        // Non-masters get a toast, and the return skips the Dismiss emit, so the box stays open.
        if (!isMaster) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        // In RANK the item carries the rank-close label and sends 0; in RANK_CLOSE it carries the
        // rank label and sends 1. NO_RANK sends nothing and only dismisses.
        if (state == RANK) {
            VoiceSocketHelper.updateRightDetail("list", 0, null, null)
        } else if (state == RANK_CLOSE) {
            VoiceSocketHelper.updateRightDetail("list", 1, null, null)
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun setRankState(state: Int) {
        this.state = state
        when (state) {
            RANK -> {
                icon = R.drawable.ic_function_rank_close
                title = R.string.str_voice_room_rank_close
            }
            RANK_CLOSE -> {
                icon = R.drawable.ic_function_rank
                title = R.string.str_voice_room_rank
            }
        }
        // The observer is refreshed with the fixed value 80 even when state matched neither
        // branch.
        observer?.onUpdate(80)
    }
}
