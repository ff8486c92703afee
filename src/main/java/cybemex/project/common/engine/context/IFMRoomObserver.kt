/*
 * Defines the callbacks for FM room events on top of IVoiceRoomObserver: call-in requests, state
 * changes and cancels, seat invitations, bullet and emotion-fight settings, silencing, song start,
 * stop and restore, and lottery notices. Implementations are registered with
 * IFMRoomContext.addObserver and removed with removeObserver.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionCallIn
import cybemex.project.common.model.action.ServerActionCancelCallIn
import cybemex.project.common.model.action.ServerActionInviteSeat
import cybemex.project.common.model.action.ServerActionLotteryNotification
import cybemex.project.common.model.action.ServerActionRefuseCallIn
import cybemex.project.common.model.action.ServerActionRefuseInviteUpSeat
import cybemex.project.common.model.action.ServerActionRoomUserList
import cybemex.project.common.model.action.ServerActionSilence
import cybemex.project.common.model.action.ServerActionStartSong

interface IFMRoomObserver : IVoiceRoomObserver {

    fun onReceiveCallIn(roomCallIn: ServerActionCallIn)

    /**
     * The state is nullable, matching the nullable return type of IFMRoomContext.getCallInState.
     */
    fun onCallInStateChange(callInState: EnterRoomResult.CallInState?)

    fun onRefuseInviteUpSeat(action: ServerActionRefuseInviteUpSeat)

    fun onReceiveInviteSeat(action: ServerActionInviteSeat)

    fun onBulletConfigChange(enable: Boolean)

    fun onImageFightChange(enable: Boolean)


    fun onCallInEnableUpdate(enable : Boolean)
    /**
     * These callbacks receive nullable actions, so implementations must handle null. The other
     * callbacks here get non-null actions; onCallInStateChange gets a null state once no call-in
     * is active.
     */
    fun onRefuseCallIn(action: ServerActionRefuseCallIn?)

    fun onTMGRoomIdChange(roomId: String)

    /**
     * Like onRefuseCallIn, this callback, onCallInCancel and onLotteryMsgAdd take nullable
     * actions, so their implementations must check for null.
     */
    fun onRoomUserList(action: ServerActionRoomUserList?)

    fun onCallInCancel(action: ServerActionCancelCallIn?)

    fun onRestoreRoom()

    fun onSilence(action: ServerActionSilence)

    fun onStartSong(action: ServerActionStartSong)

    fun onSongInfoRestore()

    fun onStopSong()


    fun onLotteryMsgAdd(action: ServerActionLotteryNotification?)

}
