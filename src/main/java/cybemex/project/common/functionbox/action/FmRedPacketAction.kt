/*
 * Function-box entry for sending red packets in an FM room. A click first checks the room right,
 * and without permission it only shows a toast. With permission, and when red packets are enabled
 * and the click-rate check passes, it updates the robot setting, builds the send dialog and shows
 * it on the FMRoomActivity's fragment manager. The dialog's user callback chooses which profile
 * dialog to open, and uses showUserDialog when the member is found in the room.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.service.RedPacketServiceHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.dialog.UserProfileCBean
import cybemex.project.dialog.UserProfileDialog
import cybemex.project.fmroom.FMRoomActivity
import cybemex.project.fmroom.dialog.FMChairRedPacketDialog
import cybemex.project.fmroom.dialog.FMMsgDialog

class FmRedPacketAction(var context: Context) : BoxAction(R.drawable.ic_funcion_redpacket, R.string.str_box_red_packet) {

    var mFMRoomContext: IFMRoomContext = ContextHelper.getFMRoomContext()!!

    override fun onClick() {
        super.onClick()
        val roomRight = mFMRoomContext.getRoomRight()
        if (roomRight != null && roomRight.canSendRedPacket()) {
            //有权限，可以使用红包
            if (mFMRoomContext.redpacketEnabled() && Utils.isFastClick(1000)) {
                RedPacketServiceHelper.updateRedPacketRobot(mFMRoomContext.selfIsManager())
                // The lambda runs later with the tapped userId. A room master or admin who taps
                // anyone other than self or the master gets FMMsgDialog. Every other case prefers
                // the profile dialog, and falls back to FMChairRedPacketDialog with a null user
                // and position -1 when the member lookup fails.
                val sendDialogFragment = RedPacketServiceHelper.createSendRedPacketDialogFragment(context) { userId: String ->
                    val user: EnterRoomResult.EnterRoomUserItem? = mFMRoomContext.getRoomMember(userId)
                    if (mFMRoomContext.selfIsRoomMaster() || mFMRoomContext.selfIsAdmin()) {
                        if (mFMRoomContext.isSelf(userId) || mFMRoomContext.isRoomMaster(userId)) {
                            //点击自己或房主 弹出房主信息弹窗
                            user?.let { showUserDialog(it) } ?: run { FMChairRedPacketDialog(context, userId, -1, user, false).build().show() }
                        } else {
                            //点击普通用户 弹出管理员弹窗
                            FMMsgDialog(context, user, userId).show()
                        }
                    } else {
                        //自己不是房主或管理员 弹个人信息弹窗
                        user?.let { showUserDialog(user) } ?: run { FMChairRedPacketDialog(context, userId, -1, user, false).build().show() }
                    }
                }
                (context as? FMRoomActivity)?.run {
                    // The dialog is shown only when the context is an FMRoomActivity; with any
                    // other context it is built but never displayed.
                    sendDialogFragment.show(supportFragmentManager, "send_red_packet")
                }
            }
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 4))
        }
    }

    private fun showUserDialog(user: EnterRoomResult.EnterRoomUserItem) {
        val position = user.position
        // These positional flags follow the order of UserProfileCBean's constructor, so inserting
        // or reordering an argument silently changes which flag it sets.
        val cBean = UserProfileCBean(position,
                false,
                true,
                mFMRoomContext.selfIsUpSeat(),
                mFMRoomContext.isRoomMaster(user.position),
                mFMRoomContext.selfIsRoomMaster(),
                mFMRoomContext.isSilence(),
                mFMRoomContext.isAdmin(user.id),
                mFMRoomContext.selfIsAdmin(),
                false,
                false,
                false,
                mFMRoomContext.memberStateIsMuteFree(user.position),
                false,
                mFMRoomContext.isDeedOwner(user.id),
                false,
                false,
                false,
                true)
        cBean.fmRoomContext = mFMRoomContext
        val userProfileDialog = UserProfileDialog(context, user.id, cBean, user)
        userProfileDialog.show()
    }
}
