/*
 * Drives the voice room's audio engine. Start chooses volume reporting by room type, starts
 * OrbitEngineManager and begins message polling; ShutDown and switchAudio stop the engine and pass
 * a callback on. A listener registered in the constructor records audio-server connection events
 * in isAudioSocketConnected and re-asserts the speaking state on reconnect. One shared SafeHandler
 * holds at most one delayed runnable, which post sets and clearSilenceRunnable or destroy clears.
 */
package cybemex.project.voice.manager.socketmanager;

import android.os.Build;

import cn.sytarex.sdk.model.User;
import cn.sytarex.support.AppUtil;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import cybemex.project.MainApplication;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;

public class VoiceRoomAudioSocketManager implements Keepable, Destroyable {

    private static final String TAG = "VoiceRoomAudioSocketManager";
    private static VoiceRoomAudioSocketManager instance;
    /**
     * Only the audio-server event listener sets this flag. It starts false, so isConnected relies
     * on the engine check until the first event arrives.
     */
    private boolean isAudioSocketConnected;
    private final SafeHandler audioHandler;

    private VoiceRoomAudioSocketManager() {
        isAudioSocketConnected = false;
        audioHandler = new SafeHandler();
        initAudioSocketConnectedStateListener();
        initAudioSocketShutDownListener();
    }

    public static VoiceRoomAudioSocketManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomAudioSocketManager.class) {
                if (instance == null) {
                    instance = new VoiceRoomAudioSocketManager();
                }
            }
        }
        return instance;
    }

    public void Start(VoiceRoomAudioConfigBean voiceRoomAudioConfigBean) {
        // Volume reporting is turned on only for anonymous rooms and explicitly turned off
        // otherwise, so a setting left on by an earlier anonymous room does not carry over.
        if(VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()){
            OrbitEngineManager.INSTANCE.setNeedReportVolume(true);
        }else{
            OrbitEngineManager.INSTANCE.setNeedReportVolume(false);
        }
        initAndStartAudioEngine(voiceRoomAudioConfigBean);
        // Polling starts even when initAndStartAudioEngine skipped the engine because the config
        // or its mediaServer was null.
        MainApplication.getInstance().getSocketEngineHelper().startPollMessage();
    }

    public void ShutDown(Runnable callBack) {
        releaseAndCloseAudioEngine(callBack);
        OrbitEngineManager.INSTANCE.setNeedReportVolume(false);
    }


    public void switchAudio(Runnable runnable) {
        OrbitEngineManager.INSTANCE.shutDownNoStatus(runnable);
    }


    public boolean isConnected() {
        // Either source counts: the listener's flag or the engine's own live check. This returns
        // true while either one still reports a connection.
        boolean isEngineConnected = OrbitEngineManager.INSTANCE.isGmeLive();
        return isAudioSocketConnected || isEngineConnected;
    }


    public void initAndStartAudioEngine(VoiceRoomAudioConfigBean voiceRoomAudioConfigBean) {
        if (voiceRoomAudioConfigBean != null && voiceRoomAudioConfigBean.mediaServer != null) {
            User user = new User();
            String userName = AppUtil.getVersionName(MainApplication.getInstance());
            // The name combines the app version, an -x86 marker on x86 ABIs, and the user name.
            // For example, version 5.1 on an x86 device gives 5.1-x86_ followed by the user name.
            if (Build.CPU_ABI.contains("86")) {
                userName += "-x86";
            }
            userName += "_" + GlobalUserState.getGlobalState().getUserName();
            user.setName(userName);
            user.setID(GlobalUserState.getGlobalState().getUserId());
            OrbitEngineManager.INSTANCE.start(MainApplication.getInstance(),
                    voiceRoomAudioConfigBean.roomId, voiceRoomAudioConfigBean.mediaServer,user);
        }
    }


    private void releaseAndCloseAudioEngine(Runnable runnable) {
        OrbitEngineManager.INSTANCE.shutDown(runnable);
    }

    private void initAudioSocketShutDownListener() {
    }

    private void initAudioSocketConnectedStateListener() {
        // Utils.runSafely wraps the handling of each event. Action values other than 0 and 1 leave
        // the flag unchanged.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action(audioServerEvent -> Utils.runSafely(() -> {
            int action = audioServerEvent.getAction();
            switch (action) {
                case 0: // disconnected from the audio server
                    isAudioSocketConnected = false;
                    PLog.e(TAG, "DISCONNECT_FROM_AUDIO_SERVER:" + isAudioSocketConnected);
                    break;
                case 1: // reconnected to the audio server
                    isAudioSocketConnected = true;
                    PLog.e(TAG, "RECONNECT_FROM_AUDIO_SERVER:" + isAudioSocketConnected);
                    restoreSpeakState();
                    break;
                default:
                    break;
            }
        })).register();
    }

    private void restoreSpeakState() {
        PersonalData data = PersonalDataHelper.getPersonalData();
        // A speak view event is re-emitted only when the stored personal data says the user was
        // speaking, so a reconnect does not change anything for a user who was not.
        if (data != null && data.isSpeaking()) {
            PLog.e(TAG, "restoreSpeakState");
            ViewEvent.SpeakViewEvent viewEvent = new ViewEvent.SpeakViewEvent(0);
            RxToolKit.Emit(viewEvent);
        }
    }

    public void post(Runnable runnable, long mill) {
        if (runnable == null) {
            return;
        }
        // Clearing all pending messages first keeps at most one delayed runnable queued. A null
        // runnable returns early and leaves any earlier runnable in place.
        audioHandler.removeCallbacksAndMessages(null);
        audioHandler.postDelaySafely(runnable, mill);
        PLog.e(TAG, mill + "后退出房间");
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(this);
        audioHandler.release();
        // Nulling the instance lets getInstance create a fresh manager, and that manager's
        // constructor registers the listener again.
        instance = null;
    }


    public void clearSilenceRunnable() {
        // This shares the handler with post, so it cancels whatever runnable post last scheduled.
        audioHandler.removeCallbacksAndMessages(null);
        PLog.e(TAG, "移除静音延时消息成功");
    }
}
