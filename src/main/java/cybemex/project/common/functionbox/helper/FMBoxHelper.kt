/*
 * Implements the box helper actions for the FM room by delegating to the IFMRoomContext fetched
 * once at construction. Broadcast opens the propaganda screen with the user's own broadcast count,
 * bonus opens the send-red-packet dialog when the room right allows it, and lottery does nothing.
 * Tapping a recipient in that dialog goes through redPacketInfoClick to a profile dialog, a chair
 * red-packet dialog or a message dialog, depending on the user's own role and the target.
 */
package cybemex.project.common.functionbox.helper

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.notification.PropagandaActivity
import cybemex.project.common.service.RedPacketServiceHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.dialog.UserProfileCBean
import cybemex.project.dialog.UserProfileDialog
import cybemex.project.fmroom.dialog.FMChairRedPacketDialog
import cybemex.project.fmroom.dialog.FMMsgDialog

class FMBoxHelper(context: Context) : IBoxHelper {

    var context: Context = context
    /**
     * Resolved eagerly with !!, so the helper must be built only while an FM room context exists;
     * otherwise construction throws NullPointerException.
     */
    private var mFMRoomContext: IFMRoomContext = ContextHelper.getFMRoomContext()!!

    override fun getFragmentManager(): FragmentManager? {
        return mFMRoomContext.getSupportFragmentManager()
    }

    override fun getRoomId(): String {
        return mFMRoomContext.getRoomId()
    }

    override fun sendBroadcast() {
        val item = mFMRoomContext.getRoomMember(mFMRoomContext.getSelfUserId())
        if (item != null)
            // Missing VIP info or count falls back to 0; if the user's own member entry is not
            // found, nothing is launched.
            PropagandaActivity.launch(context, item.vipInfo?.broadcast_count ?: 0)
    }

    override fun bonus() {
        // A null room right counts as not allowed and gives the level-limit toast, with 4
        // formatted into the message.
        if (mFMRoomContext.getRoomRight()?.canSendRedPacket() == true) {
            // When the right exists but red packets are disabled, nothing happens and no toast is
            // shown.
            if (mFMRoomContext.redpacketEnabled()) {
                RedPacketServiceHelper.updateRedPacketRobot(mFMRoomContext.selfIsManager())
                // If createSendPacketDialog returns null, show is skipped; the lambda receives the
                // id of the user tapped inside the dialog.
                RedPacketServiceHelper.createSendPacketDialog(context
                ) { id ->
                    redPacketInfoClick(id)
                }?.show()
            }
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 4))
        }
    }

    override fun lottery() {
    }

    private fun redPacketInfoClick(id: String) {
        val item = mFMRoomContext.getRoomMember(id)
        // Masters and admins get the profile or chair dialog only for themselves or the room
        // master; any other id opens FMMsgDialog, even when item is null.
        if (mFMRoomContext.selfIsRoomMaster() || mFMRoomContext.selfIsAdmin()) {
            if (mFMRoomContext.isSelf(id) || mFMRoomContext.isRoomMaster(id)) {
                if (item != null) {
                    showUserDialog(item)
                } else FMChairRedPacketDialog(context, id, -1, item, false).build().show()
            } else FMMsgDialog(context, item, id).show()
        } else {
            // Ordinary users see the profile when the member is known, or else the chair
            // red-packet dialog with position -1.
            if (item != null) {
                showUserDialog(item)
            } else FMChairRedPacketDialog(context, id, -1, item, false).build().show()
        }
    }

    private fun showUserDialog(user: EnterRoomResult.EnterRoomUserItem) {
        val item = user
        // Several flags are fixed constants; only the seat, master, silence, admin, mute-free and
        // deed-owner arguments reflect current room state.
        val bean = UserProfileCBean(user.position,
            false, true,
            mFMRoomContext.selfIsUpSeat(),
            mFMRoomContext.isRoomMaster(item.position),
            mFMRoomContext.selfIsRoomMaster(),
            mFMRoomContext.isSilence(),
            mFMRoomContext.isAdmin(user.id),
            mFMRoomContext.selfIsAdmin(),
            false, false, false,
            mFMRoomContext.memberStateIsMuteFree(user.position),
            false, mFMRoomContext.isDeedOwner(user.id), false,
            false, true, true)
        bean.fmRoomContext = mFMRoomContext
        UserProfileDialog(context, user.id, bean, user).show()
    }
}
