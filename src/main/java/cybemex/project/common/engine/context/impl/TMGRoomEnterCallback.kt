/*
 * Handles the result of joining an audio room through the GME manager. On success it posts work to
 * the room context: it calls recover() when needRecord is set, opens the speaker, and opens the
 * mic only for roles allowed to talk. On failure it schedules a new enterTMGRoom call with the
 * same room id and record flag after 3000 ms.
 */
package cybemex.project.common.engine.context.impl

import android.text.TextUtils

import cybemex.project.fmroom.gme.FMRoomGmeSDKManager
import cybemex.project.fmroom.gme.GMEEnterCallback

class TMGRoomEnterCallback(private val context: FMRoomContextImpl, private val needRecord: Boolean, private val gmeManager: FMRoomGmeSDKManager, private val roomId: String) : GMEEnterCallback {
    override fun onSuccess() {
        context.post {
            if (needRecord) {
                gmeManager.recover()
            }
            context.openSpeakerP()
            if (context.selfIsRoomMaster()) {
                // The room master and a guest get the mic only when the state of their own seat is
                // neither limit nor mute-free.
                if (!context.memberStateIsLimit(context.getSelfPosition()) && !context.memberStateIsMuteFree(context.getSelfPosition())) {
                    context.openMicP()
                }
            } else if (context.selfIsGuest()) {
                if (!context.memberStateIsLimit(context.getSelfPosition()) && !context.memberStateIsMuteFree(context.getSelfPosition())) {
                    context.openMicP()
                }
            } else if (context.getCallInState() != null && TextUtils.equals(context.getSelfUserId(), context.getCallInState()?.user_id) && (context.selfIsAudience() || context.selfIsAudienceSeat())) {
                //如果是串联的用户，需要打开Mic
                context.openMicP()
            }
        }
    }

    override fun onFailure(msg: String) {
        context.post({
            context.enterTMGRoom(roomId, needRecord)
        }, 3000)
    }
}
