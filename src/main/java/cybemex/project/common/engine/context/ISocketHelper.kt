/*
 * Declares a single socket request method with the same signature as request on IRoomContext and
 * IRoomSocketContext.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.engine.task.SocketCallBack

import org.json.JSONObject

interface ISocketHelper {

    fun request(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

}
