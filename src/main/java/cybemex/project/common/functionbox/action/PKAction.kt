/*
 * Adds a function-box button through which the room owner starts a room PK. setPKState stores the
 * state and swaps the icon, and onClick acts on the stored state. PK_ENABLE opens PKSelectDialog,
 * and PK_DISABLE shows a toast saying why PK is unavailable. NO_PK and PK_ING do nothing but still
 * close the box, while non-owners are stopped with a toast before it closes.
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
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.pk.roompk.PKSelectDialog

class PKAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_pk, R.string.str_start_pk_btn, observer) {
    var state: Int = NO_PK
    var context: Context = context

    override fun onClick() {
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            return
        }
        // NO_PK and PK_ING fall through to Dismiss with no action.
        when (state) {
            NO_PK -> {
            }
            PK_ENABLE -> PKSelectDialog(context).show()
            PK_ING -> {
            }
            PK_DISABLE -> {
                // A null right object gives "not open"; a right object that does not support PK
                // gives the level message.
                if (VoiceRoomConfig.getRight() != null && !VoiceRoomConfig.getRight().supportPK()) {
                    ToastToolKit.showShort(R.string.function_disable_level)
                } else {
                    ToastToolKit.showShort(R.string.function_not_open)
                }
            }
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    companion object {
        const val NO_PK = 0
        const val PK_ENABLE = 1
        const val PK_ING = 2
        const val PK_DISABLE = 3
    }

    /**
     * Only the icon changes: NO_PK and PK_ING keep the current one, the title never changes, and
     * the observer always gets 40.
     */
    fun setPKState(state: Int) {
        this.state = state
        when (this.state) {
            NO_PK -> {
            }
            PK_ENABLE -> {
                icon = R.drawable.ic_function_pk
            }
            PK_DISABLE -> {
                icon = R.drawable.ic_function_no_pk
            }
        }
        observer?.onUpdate(40)
    }
}
