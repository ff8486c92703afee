/*
 * Backs the room-decoration item of the function box. setRankState records a state and swaps the
 * icon and title, and onClick branches on that state. In RANK it opens RoomDecrateDialog, whose
 * choice goes out through VoiceSocketHelper.updateDecrate; while a pet is shown it first asks for
 * confirmation and recalls the pet. In RANK_CLOSE it calls closeDecrate. The box is dismissed on
 * every path except the pet-prompt path.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import cybemex.project.common.dialog.RoomDecrateDialog
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.gdx.manifest.pet.api.PetApiManager
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class RoomDecorateAction(
        context: Context,
        observer: Updatable,
        private val mFMRoomContext: IFMRoomContext?
) : BoxAction(R.drawable.ic_decoration, R.string.str_voice_room_decorate, observer) {

    companion object {
        const val NO_RANK = 0
        const val RANK = 1
        const val RANK_CLOSE = 2
    }

    /**
     * Starts at NO_RANK, where onClick does nothing but dismiss the box.
     */
    private var state = NO_RANK
    var context: Context = context

    override fun onClick() {
        if (state == RANK) {
            val isPetShouw = VoiceRoomDataSourceManager.getInstance().petShouw
            if (isPetShouw) {
                // A click while the prompt is already open is ignored, since the one TipsDialog
                // instance is reused.
                if (!mTipsDialog.isShowing) {
                    mTipsDialog.setTitles(R.string.dialog_hint)
                            .setTips(R.string.room_pre_decorate)
                            .setConfirm(R.string.confirm, {
                                // Master status is checked when the user confirms, first through
                                // the data source and then through mFMRoomContext; anyone else
                                // only gets a toast.
                                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                                    val manager = PetApiManager()
                                    // showDialog is called right after launch returns, without
                                    // waiting for the recall to finish.
                                    GlobalScope.launch(Dispatchers.Main) {
                                        val id = VoiceRoomDataSourceManager.getInstance().petInfo._id
                                        manager.recallPet(id)
                                    }
                                    showDialog()
                                } else if (mFMRoomContext != null && mFMRoomContext.selfIsRoomMaster()) {
                                    val manager = PetApiManager()
                                    GlobalScope.launch(Dispatchers.Main) {
                                        val petInfo = mFMRoomContext.getPetInfo()
                                        // A missing pet info or id skips the recall, but the
                                        // picker still opens.
                                        petInfo?.let {
                                            val id = it._id
                                            id?.let {
                                                manager.recallPet(id)
                                            }
                                        }
                                    }
                                    showDialog()
                                } else {
                                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                                }
                                mTipsDialog.dismiss()
                            })
                            .setCancel(R.string.str_cancel, {
                                mTipsDialog.dismiss()
                            })
                            .show()
                }
                // This return skips the Dismiss emit below, so the box is not dismissed on this
                // path.
                return
            } else {
                showDialog()
            }
        } else if (state == RANK_CLOSE) {
            VoiceSocketHelper.closeDecrate()
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    private val mTipsDialog: TipsDialog = TipsDialog(context)

    private fun showDialog() {
        // The picker's callback value is sent through updateDecrate as the decoration, with the
        // other two arguments null.
        RoomDecrateDialog(context, mFMRoomContext, {
            VoiceSocketHelper.updateDecrate(it, null, null)
        }).show()
    }

    fun setRankState(state: Int) {
        this.state = state
        // Only RANK and RANK_CLOSE change the icon and title; NO_RANK or any other value keeps the
        // previous ones but still replaces state.
        when (state) {
            RANK -> {
                icon = R.drawable.ic_decoration
                title = R.string.str_voice_room_decorate
            }
            RANK_CLOSE -> {
                icon = R.drawable.ic_decoration_close
                title = R.string.str_voice_room_close_display
            }
        }
        // The observer is refreshed in every case with the fixed value 60.
        observer?.onUpdate(60)
    }
}
