/*
 * Declares the callback contract for reacting to messages from a server. It has one method per
 * server-action type, 26 in all, each taking that action object, plus three methods for socket
 * connect, disconnect and failed reconnect. Every method returns Unit, so a handler acts only
 * through side effects and no result flows back to the caller. None of the methods has a default
 * body, so every implementer must override all 29, as EmptyServerMessageProcess does with empty
 * bodies. The interface prescribes no order of calls and holds no state.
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
 * Adding a method here breaks compilation of every implementer, EmptyServerMessageProcess
 * included, until each gains a matching override; giving the new method a body in the interface
 * avoids that.
 */
interface ServerMessageProcess {

    /**
     * All action parameters are non-null Kotlin types, so from Kotlin code an implementer never
     * has to handle a null action.
     */
    fun handleServerActionAcceptFreeMode(serverActionAcceptFreeMode: ServerActionAcceptFreeMode)

    fun handleServerActionAddFriend(serverActionAddFriend: ServerActionAddFriend)

    fun handleServerActionChangePassword(serverActionChangePassword: ServerActionChangePassword)

    fun handleServerActionChangeUserState(serverActionChangeUserState: ServerActionChangeUserState)

    fun handleServerActionChat(serverActionChat: ServerActionChat)

    fun handleServerActionDownSeat(serverActionDownSeat: ServerActionDownSeat)

    fun handleServerActionForceSeat(serverActionForceSeat: ServerActionForceSeat)

    fun handleServerActionHandOverMaster(serverActionHandOverMaster: ServerActionHandOverMaster)

    fun handleServerActionJoin(serverActionJoin: ServerActionJoin)

    fun handleServerActionKickOut(serverActionKickOut: ServerActionKickOut)

    fun handleServerActionLeave(serverActionLeave: ServerActionLeave)

    fun handleServerActionLikeRoom(serverActionLikeRoom: ServerActionLikeRoom)

    fun handleServerActionLock(serverActionLock: ServerActionLock)

    fun handleServerActionRejectFreeMode(serverActionRejectFreeMode: ServerActionRejectFreeMode)

    fun handleServerActionRequestFreeMode(serverActionRequestFreeMode: ServerActionRequestFreeMode)

    fun handleServerActionRestoreRoom(serverActionRestoreRoom: ServerActionRestoreRoom)

    fun handleServerActionShowEmoticon(serverActionShowEmoticon: ServerActionShowEmoticon)

    /**
     * The method name ends in Emoticon while the parameter type is ServerActionShowGameEmotion;
     * overrides must use the method name exactly as written here.
     */
    fun handleServerActionShowGameEmoticon(serverActionShowGameEmotion: ServerActionShowGameEmotion)

    fun handleServerActionSpeak(serverActionSpeak: ServerActionSpeak)

    fun handleServerActionSystemMsg(serverActionSystemMsg: ServerActionSystemMsg)

    fun handleServerActionUnSpeak(serverActionUnSpeak: ServerActionUnSpeak)

    fun handleServerActionUpSeat(serverActionUpSeat: ServerActionUpSeat)

    fun handleServerActionUpdateConfig(serverActionUpdateConfig: ServerActionUpdateConfig)

    fun handleServerActionUpdateMaster(serverActionUpdateMaster: ServerActionUpdateMaster)

    fun handleServerActionUpdateTitle(serverActionUpdateTitle: ServerActionUpdateTitle)

    /**
     * The method name drops the Info suffix of its parameter type ServerActionUpdateUserInfo, so
     * searching by type name alone will not find it.
     */
    fun handleServerActionUpdateUser(serverActionUpdateUserInfo: ServerActionUpdateUserInfo)

    /**
     * Connect and disconnect take no arguments; of the three socket callbacks only the
     * reconnect-failure one receives data.
     */
    fun handleServerSocketConnect()

    fun handleServerSocketDisconnect()

    /**
     * The reason is a non-null String with no format fixed by this interface, so implementers
     * cannot rely on any particular content.
     */
    fun handleServerSocketReconnectFailed(reason: String)

}
