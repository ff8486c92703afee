/*
 * Starts and stops the room's audio engine and tracks whether the audio server connection is up.
 * start() registers the AudioServerEvent listener again if destroy() removed it. It then builds a
 * User from the global user state and passes it, with the room id and media server, to
 * OrbitEngineManager, and finally starts socket message polling. The listener sets
 * isAudioSocketConnected on actions 0 and 1, and isConnected() reports that flag. destroy()
 * unregisters the listener and clears both flags, so the state reads disconnected until a new
 * action 1 arrives.
 */
package cybemex.project.spyroom.manager

import android.os.Build

import cn.sytarex.sdk.model.User
import cn.sytarex.support.AppUtil

import com.garteria.PLog
import com.garteria.RxToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.MainApplication
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.engine.OrbitEngineManager.INSTANCE as OrbitEngineManager
import cybemex.project.common.event.ServerEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.Utils

object SpyRoomAudioSocketManager : Keepable, Destroyable {

    private const val TAG = "SpyRoomAudioSocketManager"

    /**
     * Starts false and becomes true only when an AudioServerEvent with action 1 arrives; any other
     * action leaves it unchanged.
     */
    private var isAudioSocketConnected = false

    /**
     * Keeps start() from registering the listener a second time; it is set after registration and
     * cleared by destroy().
     */
    private var isListenerRegistered = false

    class SpyRoomAudioConfigBean(
            var roomId: String,
            var mediaServer: EnterRoomResult.RoomServerMessage
    )

    /**
     * Runs once, on first access to the object. After destroy(), start() registers the listener
     * again.
     */
    init {
        initAudioSocketConnectedStateListener()
    }

    /**
     * The listener is registered before the engine starts, so connection events emitted from then
     * on are seen; polling starts even when no engine was started.
     */
    fun start(configBean: SpyRoomAudioConfigBean) {
        if (!isListenerRegistered) {
            initAudioSocketConnectedStateListener()
        }
        initAndStartAudioEngine(configBean)
        MainApplication.getInstance().socketEngineHelper.startPollMessage()
    }

    /**
     * Only stops the engine; the listener and isAudioSocketConnected are left as they are until
     * destroy().
     */
    fun shutDown(callback: Runnable) {
        releaseAndCloseAudioEngine(callback)
    }

    fun isConnected(): Boolean {
        return isAudioSocketConnected
    }

    /**
     * Does nothing when configBean or its mediaServer is null.
     */
    private fun initAndStartAudioEngine(configBean: SpyRoomAudioConfigBean?) {
        if (configBean?.mediaServer != null) {
            val user = User()
            // The name is the app version name, suffixed with -x86 when the CPU ABI string
            // contains 86, then an underscore and the user name; for example version 2.1 on an x86
            // device with user name u1 gives 2.1-x86_u1.
            user.name = "${AppUtil.getVersionName(MainApplication.getInstance()).let {
                val cpu = Build.CPU_ABI
                if (cpu.contains("86")) {
                    "$it-x86"
                } else {
                    it
                }

            }}_${GlobalUserState.getGlobalState().userName}"
            user.id = GlobalUserState.getGlobalState().userId
            // For a tourist id the personal data's id replaces the global one; if that lookup
            // throws, the error is logged and the global id is kept.
            try {
                if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().userId)) {
                    user.id = PersonalDataHelper.getPersonalData().userId
                }
            } catch (e: Exception) {
                PLog.e(TAG, "initAndStartAudioEngine error : ${e.message}")
            }
            OrbitEngineManager.start(
                    MainApplication.getInstance(),
                    configBean.roomId,
                    configBean.mediaServer, user
            )
        }
    }

    private fun releaseAndCloseAudioEngine(callback: Runnable) {
        OrbitEngineManager.shutDown(callback)
    }

    private fun initAudioSocketConnectedStateListener() {
        // This object is passed as the owner, so RxToolKit.UnRegister(this) in destroy() removes
        // this listener.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent::class.java)
                .action {
                    Utils.runSafely {
                        when (it.action) {
                            // disconnected from the audio server
                            0 -> {
                                isAudioSocketConnected = false
                                PLog.e(TAG, "DISCONNECT_FROM_AUDIO_SERVER:$isAudioSocketConnected")
                            }

                            // reconnected to the audio server
                            1 -> {
                                isAudioSocketConnected = true
                                PLog.e(TAG, "RECONNECT_FROM_AUDIO_SERVER:$isAudioSocketConnected")
                            }
                        }
                    }
                }.register()
        isListenerRegistered = true
    }

    /**
     * Returns the manager to its unstarted state, so the next start() registers the listener
     * again.
     */
    override fun destroy() {
        RxToolKit.UnRegister(this)
        isListenerRegistered = false
        isAudioSocketConnected = false
    }
}
