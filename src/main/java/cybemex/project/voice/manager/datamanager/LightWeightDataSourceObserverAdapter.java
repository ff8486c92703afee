/*
 * Provides an empty implementation of every callback in LightWeightDataSourceObserver, so a
 * listener can extend it and override only the events it handles. Each method body is empty and no
 * state is kept, so a callback that is not overridden drops its notification. Because the class is
 * concrete, any method added to the interface must also get an empty body here, or this class
 * stops compiling.
 */
package cybemex.project.voice.manager.datamanager;

import cybemex.project.common.model.RedPacketResult;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.action.ServerActionChangeRoleResult;
import cybemex.project.common.model.action.ServerActionChangeUserState;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.model.action.ServerActionDownSeat;
import cybemex.project.common.model.action.ServerActionForceSeat;
import cybemex.project.common.model.action.ServerActionGMEState;
import cybemex.project.common.model.action.ServerActionHandOverMaster;
import cybemex.project.common.model.action.ServerActionJoin;
import cybemex.project.common.model.action.ServerActionKickOut;
import cybemex.project.common.model.action.ServerActionLeave;
import cybemex.project.common.model.action.ServerActionLikeRoom;
import cybemex.project.common.model.action.ServerActionMultiJoin;
import cybemex.project.common.model.action.ServerActionRequestKickOut;
import cybemex.project.common.model.action.ServerActionShowGameEmotion;
import cybemex.project.common.model.action.ServerActionSpeak;
import cybemex.project.common.model.action.ServerActionSystemMsg;
import cybemex.project.common.model.action.ServerActionThrowToys;
import cybemex.project.common.model.action.ServerActionUnSpeak;
import cybemex.project.common.model.action.ServerActionUpSeat;
import cybemex.project.common.model.action.ServerActionUpdateAnonymousRoles;
import cybemex.project.common.model.action.ServerActionUpdateRolesPosition;
import cybemex.project.common.model.action.ServerActionUpdateTitle;
import cybemex.project.common.model.action.ServerActionUpdateToysCount;
import cybemex.project.voice.model.AnonymnousRunAwayRoom;
import cybemex.project.voice.model.AnonymousElopingInfo;
import cybemex.project.voice.model.AnonymousElopingInvite;
import cybemex.project.voice.model.AnonymousElopingResult;

/**
 * A subclass that overrides nothing receives every event and reacts to none. Overriding a method
 * replaces the empty body, and calling super from it adds nothing.
 */
public class LightWeightDataSourceObserverAdapter implements LightWeightDataSourceObserver {
    @Override
    public void onClientSelfSpeaker(boolean speaker) {

    }

    @Override
    public void onServerActionRestoreRoom(RestoreResult restoreResult) {

    }

    @Override
    public void onServerActionJoin(ServerActionJoin join) {

    }

    @Override
    public void onServerActionSendPacket(RedPacketResult packetResult) {

    }

    @Override
    public void onServerActionSendGift(ServerActionChat.ServerActionChatGift chatGift, long count) {

    }

    @Override
    public void onServerActionTakeAwayResult(AnonymousElopingResult elopingResult) {

    }

    @Override
    public void onServerActionMultiJoin(ServerActionMultiJoin join) {

    }

    @Override
    public void onServerActionThrowToys(ServerActionThrowToys toys) {

    }


    @Override
    public void onServerActionChangePsw() {

    }

    @Override
    public void onServerActionRoleMove(ServerActionUpdateRolesPosition rolesPosition) {

    }

    @Override
    public void onServerActionUpdateConfig() {

    }

    @Override
    public void onServerActionSecretLove() {

    }


    @Override
    public void onServerActionGmeState(ServerActionGMEState gmeState) {

    }

    @Override
    public void onServerActionUnSpeak(ServerActionUnSpeak unSpeak) {

    }


    @Override
    public void onServerActionAddFriend(String uid) {

    }

    @Override
    public void onServerActionLikeRoom(ServerActionLikeRoom likeRoom) {

    }

    @Override
    public void onServerActionUpdateTitle(ServerActionUpdateTitle title) {

    }


    @Override
    public void onServerActionSpeak(ServerActionSpeak speak) {

    }

    @Override
    public void onServerActionUpSeat(ServerActionUpSeat upSeat) {

    }

    @Override
    public void onServerActionChat(ServerActionChat chat) {

    }

    @Override
    public void onServerActionDownSeat(ServerActionDownSeat downSeat) {

    }

    /**
     * This overloads the chat callback for SystemMessageItem. Which of the two versions runs
     * depends on the compile-time type of the argument at the call site, so a subclass that
     * overrides only one version still gets the empty body for the other.
     */
    @Override
    public void onServerActionChat(SystemMessageItem chat) {

    }

    @Override
    public void onServerActionRequestKickOut(ServerActionRequestKickOut requestKickOut) {

    }

    @Override
    public void onServerActionKickOut(ServerActionKickOut kickOut) {

    }

    @Override
    public void onServerActionLeave(ServerActionLeave leave) {

    }

    @Override
    public void onServerActionHandlerOverMaster(ServerActionHandOverMaster handOverMaster) {

    }

    @Override
    public void onServerActionUpdateToysCount(ServerActionUpdateToysCount toysCount) {

    }

    @Override
    public void onServerActionShowGameEmotion(ServerActionShowGameEmotion showGameEmotion) {

    }

    @Override
    public void onServerActionRequestTakeAway(AnonymousElopingInvite invite) {

    }

    @Override
    public void onServerActionRunAwayResult(AnonymousElopingInfo elopingInfo) {

    }

    @Override
    public void onServerActionForceSeat(ServerActionForceSeat forceSeat) {

    }

    @Override
    public void onServerActionUpdateAnonymousRoles(ServerActionUpdateAnonymousRoles updateRoles) {

    }

    @Override
    public void onServerActionChangeRoleResult(ServerActionChangeRoleResult roleResult) {

    }

    @Override
    public void onClientSelfMute(boolean mute) {

    }

    @Override
    public void onServerActionRunAway(AnonymnousRunAwayRoom runAwayRoom) {

    }

    @Override
    public void onServerActionSystemMsg(ServerActionSystemMsg systemMsg) {

    }

    @Override
    public void onServerActionChangeUserState(ServerActionChangeUserState changeUserState) {

    }

    @Override
    public void onClientChangeVoiceType(int voiceType) {

    }
}
