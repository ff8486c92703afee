/*
 * Callbacks a message list fires when a chat message is added or removed, or when the whole list
 * is refreshed or cleared.
 */
package cybemex.project.common.engine.context.helper

import cybemex.project.common.model.action.ServerActionRoomChat

interface MsgObserver {

    fun onAdd(msg: ServerActionRoomChat)

    fun onRemove(msg: ServerActionRoomChat)

    fun onRefresh()

    fun onClear()
}
