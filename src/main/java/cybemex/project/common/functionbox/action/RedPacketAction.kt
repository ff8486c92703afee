/*
 * Adds a function-box button that starts sending a red packet through FunctionBoxManager.bonus()
 * when room rules allow it. The right object must permit sending, and then the red-packet setting
 * decides: 0 lets anyone send, 2 means closed, and any other value requires the user to be on a
 * seat. setState only swaps the icon between normal and new.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.utils.PositionHelper

class RedPacketAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_funcion_redpacket, R.string.str_box_red_packet, observer) {
    var context: Context = context

    init {
        sortNum = 1
    }

    override fun onClick() {
        if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canSendRedPacket()) {
            // Worked case: a setting of 1 with the user off seat reaches the upseat toast, while
            // on seat it calls bonus().
            if (VoiceRoomConfig.getRedpacketSetting() == 0) {
                FunctionBoxManager.bonus()
            } else if (VoiceRoomConfig.getRedpacketSetting() == 2) {
                ToastToolKit.showShort(R.string.str_voice_red_packet_close_comment)
            } else {
                if (PositionHelper.isUpSeat()) {
                    FunctionBoxManager.bonus()
                } else {
                    ToastToolKit.showShort(R.string.str_voice_red_packet_upseat_comment)
                }
            }
        } else {
            // Reached when the right object is null or denies sending.
            ToastToolKit.showShort(R.string.function_disable_level)
        }
    }

    companion object {
        const val NORMAL = 0
        const val NEW = 1
    }

    /**
     * Only the icon changes; an unknown state keeps it, and the observer always gets 1000.
     */
    fun setState(state: Int) {
        when (state) {
            NORMAL -> {
                icon = R.drawable.ic_funcion_redpacket
            }
            NEW -> {
                icon = R.drawable.ic_funcion_redpacket_new
            }
        }
        observer?.onUpdate(1000)
    }
}
