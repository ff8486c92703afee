/*
 * Contract for adding gift messages and reading them all back.
 */
package cybemex.project.dialog.gift

import cybemex.project.common.model.action.ServerActionChat

interface IGiftMsgContext {

    fun addMsg(msg: ServerActionChat)

    fun getAllMsg(): List<ServerActionChat>
}
