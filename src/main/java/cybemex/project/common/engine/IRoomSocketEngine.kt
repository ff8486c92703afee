/*
 * Contract for attaching, releasing a socket by token, and sending typed JSON requests with
 * callbacks.
 */
package cybemex.project.common.engine

import cybemex.project.common.engine.task.SocketCallBack

import org.json.JSONObject

interface IRoomSocketEngine {

    fun attach()

    fun releaseSocket(token: String)

    fun request(type: String, payload: JSONObject?, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?)
}
