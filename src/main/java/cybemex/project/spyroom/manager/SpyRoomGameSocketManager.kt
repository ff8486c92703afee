/*
 * Tracks the spy room's game socket connection from SocketConnectStateEvents whose intent is
 * undercover, and broadcasts changes. start() registers the listener. Action 2 marks the socket
 * connected and action 1 marks it disconnected. A GameSocketReconnectEvent is posted on EventBus
 * only when the state actually flips, and SpeakViewEvent(1) is also emitted when the socket goes
 * from connected to disconnected. shutDown() releases the engine for the given token and then
 * calls destroy().
 */
package cybemex.project.spyroom.manager

import android.text.TextUtils

import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.MainApplication
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.spyroom.event.SpyRoomEvent

import org.greenrobot.eventbus.EventBus

object SpyRoomGameSocketManager : Keepable, Destroyable {

    /**
     * Defaults to true, so the first disconnect after start() posts an event but a first connect
     * does not; the JvmName keeps the getter from clashing with the isConnected() function on the
     * JVM.
     */
    @get:JvmName("connectedState")
    var isConnected = true
    fun isConnected() = isConnected

    private const val TAG = "SpyRoomGameSocketManager"

    fun start() {
        initGameSocketConnectedStateListener()
    }

    /**
     * The flag is set to false here, but destroy() then sets it back to true, so after shutDown()
     * it reads true.
     */
    fun shutDown(engineToken: String) {
        MainApplication.getInstance().socketEngineHelper.releaseEngine(engineToken)
        isConnected = false
        destroy()
    }


    private fun initGameSocketConnectedStateListener() {
        RxToolKit.Build(this, SocketEvent.SocketConnectStateEvent::class.java)
                .actionFilter {
                    TextUtils.equals(it.intent, "undercover")
                }
                .action {
                    when (it.action) {
                        // socket reconnected
                        2 -> {
                            // Posts only on a disconnected-to-connected flip; repeated action 2
                            // events are not broadcast again.
                            if (!isConnected) {
                                EventBus.getDefault()
                                        .post(SpyRoomEvent.GameSocketReconnectEvent(true))
                            }
                            PLog.e(TAG, "game socket connect")
                            isConnected = true
                        }

                        // socket disconnected
                        1 -> {
                            // Posts only on a connected-to-disconnected flip, so a run of action 1
                            // events produces one notification.
                            if (isConnected) {
                                EventBus.getDefault()
                                        .post(SpyRoomEvent.GameSocketReconnectEvent(false))
                                RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))
                            }
                            PLog.e(TAG, "game socket disconnect")
                            isConnected = false
                        }
                    }
                }.register()
    }

    /**
     * Restores the default of true, so a later start() again treats the socket as connected until
     * an action 1 arrives.
     */
    override fun destroy() {
        RxToolKit.UnRegister(this)
        isConnected = true
    }
}
