/*
 * Read-only list of room chat messages that can notify registered MsgObserver instances and make
 * them refresh on demand.
 */
package cybemex.project.common.engine.context.helper

import cybemex.project.common.model.action.ServerActionRoomChat

interface IObservableRoomMessageList : List<ServerActionRoomChat> {

    fun getIndex(index: Int): ServerActionRoomChat

    fun addObserver(observer: MsgObserver)

    fun removeObserver(observer: MsgObserver)

    fun forceRefresh()

}
