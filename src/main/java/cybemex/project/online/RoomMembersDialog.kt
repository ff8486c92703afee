package cybemex.project.online

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.online.rankseat.ui.ApplySeatFragment

/**
 * The room's queue for seats: who applied, in order, with applying, cancelling and (for those who
 * may) carrying a user up or clearing the queue. The list is the one ApplySeatFragment shows,
 * bound here without a fragment host.
 */
class RoomMembersDialog(context: Context, roomMembersContext: RoomMembersContext) :
    SafeDialog(context, R.style.DarkDialogAllowDismiss) {

    private val applySeatView = ApplySeatFragment(roomMembersContext.rankSeatContext)

    init {
        val contentView = View.inflate(context, R.layout.dialog_apply_seats, null)
        setContentView(contentView)
        applySeatView.init(contentView)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Stops the list following the queue once the dialog is gone. */
    override fun release() {
        applySeatView.onDestroyView()
    }
}
