/*
 * Defines a registry of room contexts keyed by string. Contexts are added under a key and fetched
 * back by key or as the first one, and the same three request helpers as IRoomContext send events
 * with optional success and failure callbacks. It also exposes a nullable SocketEngine and a
 * server time.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.engine.SocketEngine
import cybemex.project.common.engine.context.impl.RoomContextImpl
import cybemex.project.common.engine.task.SocketCallBack

import org.json.JSONObject

interface IRoomSocketContext {

    /**
     * Returns the concrete RoomContextImpl stored under a key, or null when none is, like getFirstContext.
     */
    fun getContext(key: String): RoomContextImpl?

    fun getFirstContext(): IRoomContext?

    fun attach()

    fun addContext(key: String, context: RoomContextImpl)

    fun releaseContext()

    fun request(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun requestMessage(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun requestResponse(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    /**
     * The engine is nullable, so callers must check it before use.
     */
    fun getSocketEngine(): SocketEngine?

    fun getServerTime(): Long
}
