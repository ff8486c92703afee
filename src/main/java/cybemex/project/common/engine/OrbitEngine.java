/*
 * Wraps the singleton OrbitManager to join one voice room, switch the local microphone by
 * push-to-talk, and recover from lost connections. Construction sets up the manager and its audio
 * and base resources, blocks other requests on it and subscribes to bus events. start builds a
 * room config from the server message and enters through startInner, which the hasStart flag
 * guards against a second entry. A failed peer or a room disconnect exits all rooms and re-enters
 * five seconds later with the saved config. A media-server change exits and re-enters with the new
 * server, and shutdown exits, releases resources and the request block, and cancels any pending
 * reconnect.
 */
package cybemex.project.common.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.sytarex.orbit.AudioFocusListener;
import cn.sytarex.orbit.manager.OrbitManager;
import cn.sytarex.orbit.manager.OrbitRoomConfig;
import cn.sytarex.orbit.manager.SequenceExecutor;
import cn.sytarex.sdk.model.User;
import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import cybemex.project.common.engine.event.BaseOrbitEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerMessageEvent;

import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class OrbitEngine extends BaseOrbitEvent implements IOrbitEngine {

    private static final String TAG = "OrbitEngine";
    private Context context;
    private String roomId;
    private OrbitRoomConfig roomConfig;
    /**
     * Set by switchStart when entering and cleared in the exit completion; it gates startInner and
     * push-to-talk events.
     */
    private boolean hasStart = false;
    /**
     * Main-looper handler used for the delayed reconnect and to move exit completions onto the
     * main thread.
     */
    private Handler mUIHandler = null;
    /**
     * Chosen through setDefaultOpenSpeaker and applied each time a remote user connects.
     */
    private boolean mDefaultOpenRecord = false;
    /**
     * Reported by isOpenRecord; it changes only when orbitManager is non-null.
     */
    private boolean openRecord = false;
    private OrbitManager orbitManager;
    private User mUser;

    /**
     * Re-creates the AV manager and re-enters with the last saved config; it does nothing if start
     * was never called, because roomConfig is still null.
     */
    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUIHandler != null && roomConfig != null) {
                postMessageIntoDebug("Begin Reconnect to the Orbit!");
                PLog.i(TAG, "run: Begin Reconnect to the Orbit");
                initOrbitManager();
                startInner(roomConfig);
            }
        }
    };

    /**
     * Keeps the application context so the engine does not hold an activity, then unmutes playback
     * once setup is done.
     */
    public OrbitEngine(Context context) {
        this.context = context.getApplicationContext();
        this.mUIHandler = new Handler(Looper.getMainLooper());
        init();
        openSpeaker();
    }

    @Override
    public void setDefaultOpenSpeaker(boolean defaultOpenRecord) {
        this.mDefaultOpenRecord = defaultOpenRecord;
    }

    @Override
    public void onError(int code, String description) {
        super.onError(code, description);
        postMessageIntoDebug("code=" + code + " reason = " + description);
    }

    /**
     * Every room user list that arrives closes recording, so joining starts muted until
     * push-to-talk or a remote connection changes it.
     */
    @Override
    public void onRoomUserList(List<User> userList) {
        closeRecord();
    }

    private void initOrbitVideoSource() {
    }

    private void initOrbitAudioSource() {
        orbitManager.initAudioSource();
    }

    private void releaseOrbitAudioSource() {
        orbitManager.releaseAudioSource();
    }

    private void releaseOrbitVideoSource() {
        orbitManager.releaseVideoSource();
    }

    private void initOrbitBaseResource() {
        orbitManager.initBaseResource();
    }

    private void lockOrbitManager() {
        if (orbitManager != null) {
            orbitManager.setBlockOtherRequest(true);
        }
    }

    private void releaseLockOrbitManager() {
        if (orbitManager != null) {
            orbitManager.setBlockOtherRequest(false);
        }
    }

    /**
     * Runs once from the constructor; the request block set here is lifted only in the shutdown
     * branch of shutdownInner.
     */
    private void init() {
        orbitManager = OrbitManager.getInstance();
        lockOrbitManager();
        initOrbitManager();
        initOrbitAudioSource();
        initOrbitVideoSource();
        initOrbitBaseResource();
        initListener();
    }


    private void initOrbitManager() {
        orbitManager.initAVManager(context, true);
    }

    @Override
    public void start(String roomId, EnterRoomResult.RoomServerMessage roomServerMessage, User user) {
        OrbitRoomConfig orbitRoomConfig = new OrbitRoomConfig();
        orbitRoomConfig.setRoomId(roomId);
        orbitRoomConfig.setMeetingServerType(roomServerMessage.type);
        orbitRoomConfig.setRoomServer(roomServerMessage.media_server);
        orbitRoomConfig.setTurnServers(roomServerMessage.turn_servers);
        orbitRoomConfig.setUser(user);
        orbitRoomConfig.setStandbyRelay(roomServerMessage.standby_relay);
        this.roomConfig = orbitRoomConfig;
        this.mUser = user;
        PLog.i(TAG, orbitRoomConfig.toString());
        startInner(orbitRoomConfig);
    }

    private void startInner(OrbitRoomConfig orbitRoomConfig) {
        // A second enter is ignored while started. Reconnect and the media-server change both rely
        // on the exit completion having cleared the flag first.
        if (!engineIsStart()) {
            this.roomId = orbitRoomConfig.getRoomId();
            orbitManager.enterRoom(orbitRoomConfig, this);
            switchStart();
        } else {
            PLog.i(TAG, "startInner: sorry engineIsStart");
        }
    }

    private void postMessageIntoDebug(String msg) {
        RoomSocketEngineHelper.postMessageIntoDebug(msg);
    }

    @Override
    public void onDisconnectFromRoom(String reason) {
        // Exits with reconnect set, so the room is entered again about five seconds after the exit
        // completes.
        super.onDisconnectFromRoom(reason);
        PLog.i(TAG, "onDisconnectFromRoom: ");
        shutdownInner(true, false, null);
    }

    @Override
    public void onRemoteUserConnected(User user) {
        // Emits AudioServerEvent(1) and then applies the default recording state;
        // AudioServerEvent(0) is emitted on disconnect or a media-server change.
        PLog.i(TAG, "onRemoteUserConnected: " + mDefaultOpenRecord);
        RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
        if (mDefaultOpenRecord) {
            openRecord();
        } else {
            closeRecord();
        }
    }


    @Override
    public void onRemoteUserFailed(User user) {
        // Handled like a room disconnect: exit everything and schedule a reconnect.
        PLog.i(TAG, "onRemoteUserFailed: ");
        shutdownInner(true, false, null);
    }

    @Override
    public void onRemoteUserDisconnected(User user) {
        PLog.i(TAG, "onRemoteUserDisconnected: ");
        RxToolKit.Emit(new ServerEvent.AudioServerEvent(0));
    }

    /**
     * 断网重连
     */
    private void reconnect() {
        // Removing before posting keeps at most one attempt pending: a second request 2 s after
        // the first restarts the 5000 ms delay from that moment.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(reConnectRunnable);
            mUIHandler.postDelayed(reConnectRunnable, 5 * 1000);
        }
    }

    //shutDown
    private void shutdownInner(boolean reconnect, boolean shutdown, boolean needNotify, Runnable runnable) {
        PLog.i(TAG, "shutdownInner: prepare shut down");
        if (orbitManager != null) {
            PLog.i(TAG, "shutdownInner: begin shut down");
            orbitManager.exitAllRoom(new SequenceExecutor.RunnableListener() {
                @Override
                public void onStart() {
                    PLog.i(TAG, "onStart[exitAll]: onStart release all resource");
                }

                @Override
                public void onComplete() {
                    PLog.i(TAG, "onComplete[exitAll]: onComplete release all resource");
                    // Clears the flag set in startInner so the engine can be started again, also
                    // when two exits (a failed peer and a disconnect) complete for one enter.
                    hasStart = false;
                    if (reconnect) {
                        if (mUIHandler != null) {
                            mUIHandler.post(() -> reconnect());
                        }
                    } else if (shutdown) {
                        if (mUIHandler != null) {
                            mUIHandler.post(() -> {
                                releaseOrbitAudioSource();
                                releaseOrbitVideoSource();
                                releaseLockOrbitManager();
                                if (needNotify) {
                                    RxToolKit.Emit(new ViewEvent.DestroyEvent(1));
                                }
                                if (mUIHandler != null) {
                                    mUIHandler.removeCallbacks(reConnectRunnable);
                                    PLog.i(TAG, "onComplete: remove ConnectRunnable");
                                }
                                if (runnable != null) {
                                    runnable.run();
                                }
                            });
                        }
                    } else {
                        if (mUIHandler != null) {
                            mUIHandler.post(() -> {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only logs: here hasStart stays set and the runnable is not run.
                    PLog.e(TAG, "onError: onError release all resource", e);
                }
            });
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * Same as the four-argument form with needNotify fixed to true.
     */
    private void shutdownInner(boolean reconnect, boolean shutdown, Runnable runnable) {
        shutdownInner(reconnect, shutdown, true, runnable);
    }

    @Override
    public void shutdown(boolean needNotify, Runnable runnable) {
        // 注销 Rxjava注册绑定
        RxToolKit.UnRegister(this);
        releaseOrbitBaseResource();
        shutdownInner(false, true, needNotify, runnable);
    }

    @Override
    public void shutdown() {
        shutdown(true, null);
    }

    @Override
    public void closeRecord() {
        if (orbitManager != null) {
            orbitManager.setAudioEnable(roomId, true);
            openRecord = false;
        }
        PLog.i(TAG, "closeRecord");
    }

    @Override
    public void openRecord() {
        if (orbitManager != null) {
            orbitManager.setAudioEnable(roomId, false);
            openRecord = true;
        }
        PLog.i(TAG, "openRecord");
    }

    @Override
    public void closeSpeaker() {
        WebRtcAudioTrack.setSpeakerMute(true);
    }

    @Override
    public void openSpeaker() {
        WebRtcAudioTrack.setSpeakerMute(false);
    }

    private void releaseOrbitBaseResource() {
        orbitManager.releaseBaseResource();
    }

    private boolean engineIsStart() {
        return hasStart;
    }

    private void switchStart() {
        // Flips rather than sets. Only startInner calls it, while not started; exit completions
        // clear the flag themselves, however many there are.
        hasStart = hasStart ^ true;
    }

    private void initListener() {
        initSpeakViewEvent();
        initServerMessageEvent();
        // Errors reported by the manager are re-emitted unchanged on the RxToolKit bus.
        orbitManager.addOrbitErrorReporter(e -> RxToolKit.Emit(e));
    }

    /**
     * Only server messages of type "olive_changed" are acted on; every other type is ignored.
     */
    private void initServerMessageEvent() {
        RxToolKit.Build(this, ServerMessageEvent.class).action(serverMessageEvent -> {
            if (TextUtils.equals(serverMessageEvent.type, "olive_changed")) {
                handleOliveChange(serverMessageEvent.payload);
            }
        }).register();
    }

    /**
     * The payload is parsed as EnterRoomResult. The change is ignored if it has no media server or
     * if no user or room id is known yet, which is the case before start. Otherwise it exits
     * without reconnecting or releasing resources, and the completion emits AudioServerEvent(0)
     * and re-enters through start. That works only because the exit completion has already cleared
     * hasStart. Malformed JSON is only printed.
     */
    private void handleOliveChange(JSONObject payload) {
        try {
            EnterRoomResult result = GsonHelper.getGson().fromJson(payload.toString(), EnterRoomResult.class);
            if (result == null || result.media_server == null || mUser == null || TextUtils.isEmpty(this.roomId)) {
                return;
            }
            shutdownInner(false, false, () -> {
                RxToolKit.Emit(new ServerEvent.AudioServerEvent(0));
                start(this.roomId, result.media_server, mUser);
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push-to-talk works only while started. ACTION_DOWN opens recording, ACTION_UP closes it, and
     * any other action such as ACTION_MOVE or ACTION_CANCEL leaves it as it is.
     */
    private void initSpeakViewEvent() {
        RxToolKit.Build(this, ViewEvent.SpeakViewEvent.class).action(speakViewEvent -> {
            if (engineIsStart()) {
                switch (speakViewEvent.getMotionEvent()) {
                    case MotionEvent.ACTION_DOWN:
                        openRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        closeRecord();
                        break;
                }
            }
        }).register();
    }

    @Override
    public void setAudioFocusListener(AudioFocusListener listener) {
        if (orbitManager != null) {
            orbitManager.setAudioFocusListener(listener);
        }
    }

    @Override
    public void audioFocusLoss() {
        RxToolKit.Emit(new ViewEvent.HideSpeakPopWindowEvent(true));
    }

    @Override
    public boolean isOpenRecord() {
        return openRecord;
    }

}
