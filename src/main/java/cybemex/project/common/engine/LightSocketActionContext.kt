/*
 * Routes server messages from the room's socket engine to handlers registered per message type,
 * and sends requests back without callbacks. The observer is added to the engine in init. Each
 * message is posted through the SafeHandler, and the handler is looked up and run inside that
 * post. release stops the handler, drops every action and removes the observer from the engine.
 */
package cybemex.project.common.engine

import com.garteria.PLog

import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent
import cybemex.project.common.utils.SafeHandler

import org.json.JSONObject

abstract class LightSocketActionContext(val socketContext: IRoomSocketContext) {

    private val TAG = "LightSocketActionContex"
    private val handler = SafeHandler()
    /**
     * Keyed by message type, and each type keeps the first action registered for it.
     */
    private val socketActions = LinkedHashMap<String, ((ServerMessageEvent) -> Unit)?>()

    private val socketEngineObserver = object : EmptySocketEngineObserver() {
        override fun onServerMessageEvent(event: ServerMessageEvent?) {
            handler.post {
                try {
                    event?.let {
                        val action = socketActions[event.type]
                        // Messages whose type has no registered action are ignored.
                        action?.invoke(event)
                    }
                } catch (e: Exception) {
                    PLog.e(TAG, "error",e)
                    e.printStackTrace()
                }
            }
        }

        override fun onServerResponseEvent(event: ServerResponseEvent?) {
        }
    }

    init {
        socketContext.getSocketEngine()?.addSocketEngineObserver(socketEngineObserver)
    }

    protected fun registerAction(type: String, action: (ServerMessageEvent) -> Unit) {
        // A second registration for the same type is ignored, so removeAction must come first to
        // replace a handler.
        if (!socketActions.containsKey(type)) {
            socketActions[type] = action
        }
    }

    protected fun removeAction(type: String): ((ServerMessageEvent) -> Unit)? {
        return socketActions.remove(type)
    }

    protected fun clearActions() {
        socketActions.clear()
    }

    protected fun sendMsgToServer(type: String, params: JSONObject? = null) {
        // Both callbacks are null, so the caller gets no success or failure notice.
        socketContext.request(type, params, null, null)
    }

    fun release() {
        handler.release()
        clearActions()
        socketContext.getSocketEngine()?.removeSocketEngineObserver(socketEngineObserver)
    }
}
