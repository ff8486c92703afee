/*
 * Binds one socket token and engine to a set of room contexts keyed by string, serving both as the
 * engine's observer and as the room's socket context. Every engine callback is sent to each
 * registered context by posting a Runnable to it. Message and response handling catch exceptions
 * separately for each context. Requests go straight to the engine's native calls. releaseContext
 * tears everything down and removes the token, leaving the engine null.
 */
package cybemex.project.common.engine

import com.garteria.PLog
import com.garteria.RxToolKit

import cybemex.project.common.NotificationCenter
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IRoomContext
import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.engine.context.impl.RoomContextImpl
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent

import org.json.JSONObject

class RoomSocketContextImpl(private var mSocketToken: String, private var mSocketEngine: SocketEngine?) : SocketEngine.SocketEngineObserver, IRoomSocketContext {

    private val TAG = "RoomEngineContext"

    /**
     * Starts with capacity 1, and addContext overwrites any context already stored under the same
     * key.
     */
    private var mContextMap: MutableMap<String, RoomContextImpl> = HashMap(1)

    init {
        mSocketEngine?.addSocketEngineObserver(this)
        PLog.i(TAG, "[$mSocketToken]RoomSocketContext constructor")
    }

    override fun getServerTime(): Long {
        // Falls back to the device clock when there is no engine, including after releaseContext.
        return mSocketEngine?.getServerTime() ?: System.currentTimeMillis()
    }

    override fun getSocketEngine(): SocketEngine? {
        return mSocketEngine
    }

    override fun request(type: String, payload: JSONObject?, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?) {
        // request, requestMessage and requestResponse differ only in which native engine call they
        // reach, and all are skipped when the engine is null.
        this.mSocketEngine?.nativeRequestMessage(type, payload, successCallBack, failedCallBack)
    }

    override fun requestMessage(type: String, payload: JSONObject?, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?) {
        this.mSocketEngine?.nativeRequestMessageCallback(type, payload, successCallBack, failedCallBack)
    }

    override fun requestResponse(type: String, payload: JSONObject?, successCallBack: SocketCallBack?, failedCallBack: SocketCallBack?) {
        this.mSocketEngine?.nativeRequestResponseCallBack(type, payload, successCallBack, failedCallBack)
    }

    override fun attach() {
        // Starts message polling on the engine, and does nothing once the engine has been
        // released.
        mSocketEngine?.startPollMessage()
    }

    override fun addContext(key: String, roomContext: RoomContextImpl) {
        mContextMap[key] = roomContext
    }

    override fun getContext(key: String): RoomContextImpl? {
        return mContextMap[key]
    }

    override fun getFirstContext(): IRoomContext? {
        // HashMap iteration order is unspecified, so with several contexts the one returned is not
        // predictable.
        return if (mContextMap.isEmpty()) null else mContextMap.iterator().next().value
    }

    override fun releaseContext() {
        // The engine is released and nulled before the map is cleared and the token is removed, so
        // later attach and request calls do nothing.
        mSocketEngine?.release()
        mSocketEngine = null
        mContextMap.clear()
        NotificationCenter.notifyOutRoom()
        ContextHelper.getRoomSocketEngine()?.removeSocketContext(mSocketToken)
        RxToolKit.UnRegister(this)
        ContextHelper.printLog("[$mSocketToken]releaseContext")
    }

    override fun onServerMessageEvent(event: ServerMessageEvent?) {
        // Each context gets its own Runnable, so an exception in one context is caught there and
        // does not stop delivery to the others.
        mContextMap.values.forEach { roomContext ->
            roomContext.post(Runnable {
                try {
                    ContextHelper.printLog("begin  handle [${event?.type}] ")
                    val beginTime = System.currentTimeMillis()
                    roomContext.onServerMessageEvent(event)
                    val endTime = System.currentTimeMillis()
                    // Reports the handling time in milliseconds, measured inside the posted
                    // Runnable.
                    ContextHelper.printLog("finish handle [${event?.type}] cost ${endTime - beginTime}ms")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    override fun onSocketConnect() {
        // Connection-state callbacks are posted without a try/catch, unlike message and response
        // events.
        this.mContextMap.values.forEach { context ->
            context.post(Runnable {
                context.onSocketConnect()
            })
        }
    }

    override fun onSocketDisConnect() {
        this.mContextMap.values.forEach { context ->
            context.post(Runnable {
                context.onSocketDisConnect()
            })
        }
    }

    override fun onSocketReConnectStart() {
        this.mContextMap.values.forEach { context ->
            context.post(Runnable {
                context.onSocketReConnectStart()
            })
        }
    }

    override fun onSocketReConnectFailed(code: Int, reason: String?) {
        this.mContextMap.values.forEach { context ->
            context.post(Runnable {
                context.onSocketReConnectFailed(code, reason)
            })
        }
    }

    override fun onSocketReConnectSuccess() {
        this.mContextMap.values.forEach { context ->
            context.post(Runnable {
                context.onSocketReConnectSuccess()
            })
        }
    }

    override fun onServerResponseEvent(event: ServerResponseEvent?) {
        mContextMap.values.forEach { roomContext ->
            roomContext.post(Runnable {
                try {
                    roomContext.onServerResponseEvent(event)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * Empty, so this context takes no action when the engine reports its release.
     */
    override fun onSocketRelease() {

    }
}
