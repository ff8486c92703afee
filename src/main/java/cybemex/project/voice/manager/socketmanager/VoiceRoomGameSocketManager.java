/*
 * Tracks the voice room's game socket connection from SocketConnectStateEvent events whose intent
 * is "audio". Each change of state becomes a system chat message and a GameSocketReconnectEvent.
 * Start registers the listener; ShutDown releases the socket engine, marks the manager
 * disconnected and calls destroy, which unregisters and drops the singleton. isConnected is the
 * only state, and it makes the reconnect and disconnect messages fire once per transition.
 */
package cybemex.project.voice.manager.socketmanager;

import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import cybemex.project.MainApplication;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.musiccompany.concrete.MusicManager;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class VoiceRoomGameSocketManager implements Keepable, Destroyable {

    private static final String TAG = "VoiceRoomGameSocketManager";
    private static VoiceRoomGameSocketManager instance;
    private boolean isConnected;

    private VoiceRoomGameSocketManager() {
        // Because the manager starts as connected, the first connect event adds no reconnect
        // message, while the first disconnect event does post one.
        isConnected = true;
    }

    public static VoiceRoomGameSocketManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomGameSocketManager.class) {
                if (instance == null) {
                    instance = new VoiceRoomGameSocketManager();
                }
            }
        }
        return instance;
    }


    public void Start() {
        initGameSocketConnectedStateListener();
    }

    public void ShutDown(String tag) {
        MainApplication.getInstance().getSocketEngineHelper().releaseEngine(tag);
        isConnected = false;
        // After destroy, the next getInstance builds a new manager whose flag is true again, and
        // Start must be called again before it listens.
        destroy();
    }

    public boolean isConnected() {
        return isConnected;
    }

    private void initGameSocketConnectedStateListener() {
        RxToolKit.Build(this, SocketEvent.SocketConnectStateEvent.class).actionFilter(socketConnectStateEvent ->
                TextUtils.equals(socketConnectStateEvent.getIntent(), "audio")).action(socketConnectStateEvent -> {
            int action = socketConnectStateEvent.getAction();
            switch (action) {
                case 2: // game socket connected
                    // Only a change from disconnected to connected posts the message with id
                    // 100011 and the reconnect event. A repeated connect event just logs and keeps
                    // the flag true.
                    if (!isConnected) {
                        VoiceRoomDataSourceManager.getInstance().addMessage(100011L,
                                SystemMessageItem.createSystemMessage(MainApplication.getInstance().getResources().getColor(R.color.color_9D9D9D), MessageUtils.getString(R.string.socket_reconnect)));
                        RxToolKit.Emit(new VoiceEvent.GameSocketReconnectEvent(true));
                    }
                    PLog.e(TAG, "game socket connect");
                    isConnected = true;
                    break;
                case 1: // game socket disconnected
                    if (isConnected) {
                        VoiceRoomDataSourceManager.getInstance().addMessage(100012L,
                                SystemMessageItem.createSystemMessage(MainApplication.getInstance().getResources().getColor(R.color.color_9D9D9D), MessageUtils.getString(R.string.socket_disconnect)));
                        RxToolKit.Emit(new VoiceEvent.GameSocketReconnectEvent(false));
                        // A failure while pausing music is caught here, so the speak event and the
                        // flag update below still run.
                        try {
                            if (MusicCompanyConfig.isSing) {
                                MusicManager.Companion.getInstance().pause();
                                MusicCompanyConfig.isInterrupt = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    PLog.e(TAG, "game socket disconnect");
                    // Unlike the message above, this speak event is emitted on every disconnect
                    // event, including repeats while already disconnected.
                    RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                    isConnected = false;
                    break;
                default:
                    break;
            }
        }).register();
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(this);
        instance = null;
    }
}
