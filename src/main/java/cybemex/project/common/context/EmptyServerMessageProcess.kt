/*
 * Supplies a do-nothing ServerMessageProcess. Each of its 29 overrides, the 26 server-action
 * handlers and the three socket-state callbacks, has an empty body, so any event passed to it is
 * dropped and no state is kept between calls. No member reads its argument or touches a field, so
 * calls may come in any order, any number of times, and change nothing. The class is not marked
 * open, so it cannot be subclassed to fill in a handful of handlers; code that needs real handling
 * implements the interface directly.
 */
package cybemex.project.common.context

import cybemex.project.common.model.action.ServerActionAcceptFreeMode
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChangePassword
import cybemex.project.common.model.action.ServerActionChangeUserState
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionForceSeat
import cybemex.project.common.model.action.ServerActionHandOverMaster
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionLikeRoom
import cybemex.project.common.model.action.ServerActionLock
import cybemex.project.common.model.action.ServerActionRejectFreeMode
import cybemex.project.common.model.action.ServerActionRequestFreeMode
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.model.action.ServerActionSpeak
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUnSpeak
import cybemex.project.common.model.action.ServerActionUpSeat
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.model.action.ServerActionUpdateTitle
import cybemex.project.common.model.action.ServerActionUpdateUserInfo

/**
 * Holds no fields, so separate instances behave identically and one instance can be shared between
 * callers without any shared mutable state.
 */
class EmptyServerMessageProcess : ServerMessageProcess {
    /**
     * Ignores the accept-free-mode action; the argument is never inspected, so whatever the action
     * holds, this call neither fails nor changes anything.
     */
    override fun handleServerActionAcceptFreeMode(serverActionAcceptFreeMode: ServerActionAcceptFreeMode) {

    }

    override fun handleServerActionAddFriend(serverActionAddFriend: ServerActionAddFriend) {

    }

    override fun handleServerActionChangePassword(serverActionChangePassword: ServerActionChangePassword) {

    }

    override fun handleServerActionChangeUserState(serverActionChangeUserState: ServerActionChangeUserState) {

    }

    /**
     * Chat actions passed here are dropped: nothing is stored or forwarded, so a caller relying on
     * this object keeps no chat history.
     */
    override fun handleServerActionChat(serverActionChat: ServerActionChat) {

    }

    override fun handleServerActionDownSeat(serverActionDownSeat: ServerActionDownSeat) {

    }

    override fun handleServerActionForceSeat(serverActionForceSeat: ServerActionForceSeat) {

    }

    override fun handleServerActionHandOverMaster(serverActionHandOverMaster: ServerActionHandOverMaster) {

    }

    override fun handleServerActionJoin(serverActionJoin: ServerActionJoin) {

    }

    /**
     * A kick-out reaches this method and ends here; any reaction to it must live in a different
     * implementation of the interface.
     */
    override fun handleServerActionKickOut(serverActionKickOut: ServerActionKickOut) {

    }

    override fun handleServerActionLeave(serverActionLeave: ServerActionLeave) {

    }

    override fun handleServerActionLikeRoom(serverActionLikeRoom: ServerActionLikeRoom) {

    }

    override fun handleServerActionLock(serverActionLock: ServerActionLock) {

    }

    override fun handleServerActionRejectFreeMode(serverActionRejectFreeMode: ServerActionRejectFreeMode) {

    }

    override fun handleServerActionRequestFreeMode(serverActionRequestFreeMode: ServerActionRequestFreeMode) {

    }

    override fun handleServerActionRestoreRoom(serverActionRestoreRoom: ServerActionRestoreRoom) {

    }

    override fun handleServerActionShowEmoticon(serverActionShowEmoticon: ServerActionShowEmoticon) {

    }

    override fun handleServerActionShowGameEmoticon(serverActionShowGameEmotion: ServerActionShowGameEmotion) {

    }

    override fun handleServerActionSpeak(serverActionSpeak: ServerActionSpeak) {

    }

    override fun handleServerActionSystemMsg(serverActionSystemMsg: ServerActionSystemMsg) {

    }

    override fun handleServerActionUnSpeak(serverActionUnSpeak: ServerActionUnSpeak) {

    }

    override fun handleServerActionUpSeat(serverActionUpSeat: ServerActionUpSeat) {

    }

    override fun handleServerActionUpdateConfig(serverActionUpdateConfig: ServerActionUpdateConfig) {

    }

    override fun handleServerActionUpdateMaster(serverActionUpdateMaster: ServerActionUpdateMaster) {

    }

    override fun handleServerActionUpdateTitle(serverActionUpdateTitle: ServerActionUpdateTitle) {

    }

    override fun handleServerActionUpdateUser(serverActionUpdateUserInfo: ServerActionUpdateUserInfo) {

    }

    /**
     * The socket callbacks are empty as well, so nothing here tracks whether a connection is
     * currently open.
     */
    override fun handleServerSocketConnect() {

    }

    override fun handleServerSocketDisconnect() {

    }

    /**
     * The reason text is discarded unread, so an empty or unusual string behaves exactly like any
     * other.
     */
    override fun handleServerSocketReconnectFailed(reason: String) {

    }
}
