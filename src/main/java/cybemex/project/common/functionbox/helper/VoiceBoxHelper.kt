/*
 * Implements the box helper actions for voice rooms using the VoiceRoomDataSourceManager singleton
 * and the static state in VoiceRoomConfig. Broadcast launches the propaganda screen for the user's
 * own account. Bonus opens the red-packet sheet only after checking the room's red-packet setting,
 * the user's seat and a 1000 ms fast-click check. Lottery posts a launch event on the default
 * EventBus. Choosing a recipient in the red-packet sheet either posts a position event or opens a
 * message dialog, depending on the user's own role and the target.
 */
package cybemex.project.common.functionbox.helper

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.notification.PropagandaActivity
import cybemex.project.common.service.RedPacketServiceHelper
import cybemex.project.common.utils.Utils
import cybemex.project.voice.activity.VoiceRoomActivity
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceClickMsgDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

class VoiceBoxHelper(context: Context) : IBoxHelper {

    var context: Context = context

    override fun getFragmentManager(): FragmentManager {
        return VoiceRoomDataSourceManager.getInstance().getSupportFragmentManager()
    }

    override fun getRoomId(): String {
        return VoiceRoomConfig.getRoomId()
    }

    override fun sendBroadcast() {
        try {
            val item = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId())
            // Any exception thrown while looking up the user or reading the count is printed and
            // swallowed, so nothing is launched.
            PropagandaActivity.launch(context, item.vipInfo.broadcast_count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun bonus() {
        // redPacketEnabled runs first and may show a toast; Utils.isFastClick(1000) is checked
        // only when it passes and must also return true.
        if (redPacketEnabled() && Utils.isFastClick(1000)) {
            RedPacketServiceHelper.updateRedPacketRobot(VoiceRoomDataSourceManager.getInstance().selfIsManager())
            val dialogFragment =
                RedPacketServiceHelper.createSendRedPacketDialogFragment(this.context) { id -> redPacketInfoClick(id) }
            // The sheet is shown only when the helper's context is a VoiceRoomActivity; otherwise
            // the created fragment is never shown.
            if (this.context is VoiceRoomActivity) {
                dialogFragment.show(
                    (this.context as VoiceRoomActivity).supportFragmentManager,
                    "send_red_packet"
                )
            }
        }
    }

    override fun lottery() {
        EventBus.getDefault().post(ActivityEvent.LotteryLaunchEvent())
    }

    private fun redPacketEnabled(): Boolean {
        // Setting 0 allows everyone, 2 blocks with a closed toast, and any other non-zero value
        // requires being on a seat; for example, setting 1 while off-seat shows a toast and
        // returns false.
        if (VoiceRoomConfig.getRedpacketSetting() != 0) {
            if (VoiceRoomConfig.getRedpacketSetting() == 2) {
                ToastToolKit.showShort(R.string.str_voice_red_packet_close_comment)
                return false
            } else if (!PositionHelper.isUpSeat()) {
                ToastToolKit.showShort(R.string.str_voice_red_packet_upseat_comment)
                return false
            }
        }
        return true
    }

    private fun redPacketInfoClick(id: String) {
        val item: EnterRoomResult.EnterRoomUserItem = VoiceRoomDataSourceManager.getInstance().findUserById(id)

        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin()) {
            // Masters and admins post a position event for themselves or for whoever holds
            // position 0; any other target opens VoiceClickMsgDialog.
            if (PositionHelper.isSelf(id) || item.position == 0) {
                EventBus.getDefault().post(VoiceEvent.EventWithPosition(item.id, item.position))
            } else VoiceClickMsgDialog(context, item, id).show()
        } else {
            // Users who are neither master nor admin always post the position event with the
            // target's id and position.
            EventBus.getDefault().post(VoiceEvent.EventWithPosition(item.id, item.position))
        }
    }
}
