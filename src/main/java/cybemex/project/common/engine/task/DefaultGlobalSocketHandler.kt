/*
 * Gives the socket handler callbacks empty bodies, so a subclass overrides only the events it
 * needs and inherits no-ops for the rest.
 */
package cybemex.project.common.engine.task

import cybemex.project.common.engine.GlobalSocketHandler
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent

abstract class DefaultGlobalSocketHandler : GlobalSocketHandler {
    override fun onServerMessageEvent(event: ServerMessageEvent) {

    }

    /**
     * Both intercept hooks return false unless a subclass overrides them.
     */
    override fun onInterceptServerResponseEvent(serverResponseEvent: ServerResponseEvent): Boolean {
        return false
    }

    override fun onInterceptServerMessageEvent(serverMessageEvent: ServerMessageEvent): Boolean {
        return false
    }

    override fun onSocketOpen() {

    }

    override fun onServerResponseEvent(event: ServerResponseEvent) {

    }

    override fun onSocketClose() {

    }
}
