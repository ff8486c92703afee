/*
 * Declares the callbacks that VoiceRoomDataSourceManager sends after it has already changed its
 * own state for a room message or a local choice. Most callbacks receive the parsed message
 * object; a few get no argument, and the new values must then be read back from the manager or
 * VoiceRoomConfig. For each observer, the manager calls these from its message handlers in the
 * order they were registered. It skips observers entirely when a message fails to parse, except
 * for the run-away callbacks.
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
 * Told by the room data source after it has applied a server message (or a local change of the
 * speaker, mute or voice type), so views update from data that is already current.
 */
public interface LightWeightDataSourceObserver {

    /**
     * Called by updateAnonymousSelfSpeaker after client_self_speaker is stored, and still called
     * when there is no anonymous status to store it in.
     */
    void onClientSelfSpeaker(boolean speaker);

    void onServerActionRestoreRoom(RestoreResult restoreResult);

    void onServerActionJoin(ServerActionJoin join);

    void onServerActionSendPacket(RedPacketResult packetResult);

    /**
     * Fired right after both onServerActionChat overloads for a gift chat; the manager passes the
     * chat message's msg_id as count.
     */
    void onServerActionSendGift(ServerActionChat.ServerActionChatGift chatGift, long count);

    void onServerActionTakeAwayResult(AnonymousElopingResult elopingResult);

    void onServerActionMultiJoin(ServerActionMultiJoin join);

    void onServerActionThrowToys(ServerActionThrowToys toys);

    /**
     * Carries nothing: by now the new password is already in VoiceRoomConfig, GlobalUserState and
     * the personal data.
     */
    void onServerActionChangePsw();

    void onServerActionRoleMove(ServerActionUpdateRolesPosition rolesPosition);

    /**
     * Fired after roomConfig, VoiceRoomConfig, the owner id and the seat decor live data have
     * taken the new config; read them from there.
     */
    void onServerActionUpdateConfig();

    /**
     * Fired without any state change in the manager.
     */
    void onServerActionSecretLove();

    void onServerActionGmeState(ServerActionGMEState gmeState);

    void onServerActionUnSpeak(ServerActionUnSpeak unSpeak);

    void onServerActionAddFriend(String uid);

    void onServerActionLikeRoom(ServerActionLikeRoom likeRoom);

    void onServerActionUpdateTitle(ServerActionUpdateTitle title);

    void onServerActionSpeak(ServerActionSpeak speak);

    void onServerActionUpSeat(ServerActionUpSeat upSeat);

    /**
     * For each observer, this overload fires first, then the SystemMessageItem overload with the
     * built item, even when the chat is not displayed.
     */
    void onServerActionChat(ServerActionChat chat);

    void onServerActionDownSeat(ServerActionDownSeat downSeat);

    void onServerActionChat(SystemMessageItem chat);

    void onServerActionRequestKickOut(ServerActionRequestKickOut requestKickOut);

    /**
     * kickOut.uinfo holds the removed user, because the user is no longer in the manager's lists
     * when this fires.
     */
    void onServerActionKickOut(ServerActionKickOut kickOut);

    /**
     * leave.uinfo holds the removed user, because the lookup by seat no longer finds them when
     * this fires.
     */
    void onServerActionLeave(ServerActionLeave leave);

    /**
     * Only the hand-over path fires this; handleUpdateMaster moves the master without any
     * callback.
     */
    void onServerActionHandlerOverMaster(ServerActionHandOverMaster handOverMaster);

    void onServerActionUpdateToysCount(ServerActionUpdateToysCount toysCount);

    void onServerActionShowGameEmotion(ServerActionShowGameEmotion showGameEmotion);

    void onServerActionRequestTakeAway(AnonymousElopingInvite invite);

    /**
     * May receive null, because handleRunAwayResult calls it without checking the parse.
     */
    void onServerActionRunAwayResult(AnonymousElopingInfo elopingInfo);

    void onServerActionForceSeat(ServerActionForceSeat forceSeat);

    /**
     * The argument may be null; the merged anonymous status is read through getAnonymousStatus.
     */
    void onServerActionUpdateAnonymousRoles(ServerActionUpdateAnonymousRoles updateRoles);

    void onServerActionChangeRoleResult(ServerActionChangeRoleResult roleResult);

    void onClientSelfMute(boolean mute);

    /**
     * May receive null, because handleRunAway calls it without checking the parse.
     */
    void onServerActionRunAway(AnonymnousRunAwayRoom runAwayRoom);

    void onServerActionSystemMsg(ServerActionSystemMsg systemMsg);

    void onServerActionChangeUserState(ServerActionChangeUserState changeUserState);

    void onClientChangeVoiceType(int voiceType);
}
