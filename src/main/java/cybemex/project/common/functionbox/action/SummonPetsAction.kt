package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.gdx.dialog.PetListDialog
import cybemex.project.turnContextIntoFragmentActivity
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.view.VoiceRoomDecorateView

/**
 * Pet summon item. On click it makes sure decoration is closed, then dismisses the box and opens
 * the pet picker.
 */
class SummonPetsAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_summon_pets, R.string.pet_call_pet, observer) {

    companion object {
        const val ENABLE = 0
        const val NO = 1
    }

    /**
     * 0 is ENABLE, so the item starts enabled. In any other state a click does nothing, not even
     * dismiss.
     */
    private var state = ENABLE
    var context: Context = context



    override fun onClick() {
        if (state == ENABLE) {
            val isMaster = VoiceRoomDataSourceManager.getInstance().selfIsMaster()
            if (isMaster) {
                // Decoration has to be closed before summoning. Confirming re-checks master,
                // closes it, then dismisses the box and opens the picker.
                if (VoiceRoomDecorateView.isShow()) {
                    // A new dialog is made on each click, so there is no isShowing guard.
                    val dialog = TipsDialog(context)
                    dialog.setTitles(R.string.dialog_hint)
                            .setTips(R.string.room_decorate_pre)
                            .setConfirm(R.string.confirm, {
                                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                                    VoiceSocketHelper.closeDecrate()
                                    showDialog()
                                } else {
                                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                                }
                                dialog.dismiss()
                            })
                            .setCancel(R.string.str_cancel, {
                                dialog.dismiss()
                            })
                            .show()
                } else {
                    showDialog()
                }
            } else {
                // A non-master skips the decoration check; the picker checks their seat and rights.
                showDialog()
            }
        }
    }

    /**
     * Emits Dismiss, then opens the pet picker for this voice room, with the room screen that the
     * box's context wraps as its lifecycle owner.
     */
    private fun showDialog() {
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
        turnContextIntoFragmentActivity(context)?.let { PetListDialog(it, VoiceRoomConfig.getRoomId(), it).show() }
    }

    /**
     * Only ENABLE changes the icon. The title is never changed, and the observer is never
     * notified.
     */
    fun setMusicState(state: Int) {
        this.state = state
        when (state) {
            ENABLE -> {
                icon = R.drawable.ic_summon_pets
            }
        }
    }
}
