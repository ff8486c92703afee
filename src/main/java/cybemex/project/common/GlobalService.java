/*
 * Runs a foreground Android service that owns the app-wide socket session, background audio and
 * routing of server pushes. Static helpers send it intents whose GLOBAL_ACTION extra picks a
 * branch in onStartCommand. Most work there is handed to GlobalSocketEngine's queue through post,
 * which also carries outgoing messages. Incoming global-socket events go first to the React Native
 * bridge and then to the registered handlers. A single MediaPlayer field is shared by every audio
 * path, and mBindCount decides when the service stops itself and whether onDestroy ends the
 * process.
 */
package cybemex.project.common;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.GlobalSystemOperation;
import cybemex.project.common.engine.SocketEngine;
import cybemex.project.common.engine.SocketEngineConfig;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.minigame.MiniGameGlobalServiceHandler;
import cybemex.project.voice.privateroom.PrivateRoomGlobalServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalService extends Service implements IGlobalService, SocketEngine.SocketEngineObserver {

    public static final String GLOBAL_ACTION = "global_action";
    public static final String SYSTEM_OPERATION = "system_operation";
    public static final String GLOBAL_SOCKET_INIT = "global_init";
    public static final String GLOBAL_SERVICE_CHECK = "global_service_check";
    public static final String GLOBAL_SOCKET_DESTROY = "global_destroy";
    public static final String GLOBAL_BACKGROUND_MUSIC = "global_background_music";
    public static final String GLOBAL_SOLO_SING_MUSIC = "GLOBAL_SOLO_SING_MUSIC";
    public static final String APP_IN_BACKGROUND = "app_in_background";
    public static final String APP_ON_TOP = "app_on_top";
    public static final String KEEP_ALIVE_START = "keep_alive_start";
    public static final String KEEP_ALIVE_DESTROY = "keep_alive_destroy";
    public static final String NOTIFY_SERVER = "notify_server";
    public static final String CHANGE_SERVER = "change_server";
    public static final String SYSTEM_OPERATION_UPLOAD_LOG = "upload_log";

    private final static String TAG = "GlobalService";
    /**
     * Starts true so the first setup goes straight to initialisation. The no-argument
     * setUpGlobalSocket sets it false and destroyGlobalSocket sets it true again; the setup
     * methods read it to decide whether a teardown must come first.
     */
    private boolean isGlobalSocketDestroy = true;
    /**
     * Shared by the keep-alive, background-music and solo-sing paths, so starting one kind of
     * playback replaces or blocks another. Null means nothing is loaded.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Filled in onCreate. The list order is the order in which onServerMessageEvent offers
     * messages to the handlers.
     */
    private List<IGlobalServiceHandler> mGlobalServiceHandlers = null;
    private SafeHandler mHandler = new SafeHandler();
    private GlobalFloatWindowManager mFloatWindowManager;
    /**
     * Counts clients bound through onBind and onRebind minus those that unbound. When it drops to
     * 0 in onUnbind the service stops itself. onDestroy kills the process only when it is 0.
     */
    private int mBindCount = 0;
    private AudioManager mAudioManager;
    /**
     * Only a permanent loss gives up focus; transient losses are just logged. On regaining focus,
     * a player that exists but is not playing is started again, which resumes the looping
     * keep-alive track.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    PLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    PLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    PLog.debug(TAG, "AUDIOFOCUS_LOSS");
                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    PLog.debug(TAG, "AUDIOFOCUS_GAIN");
                    try {
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            PLog.debug(TAG, "启动后台播放音乐");
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Maps a media type string to its resource ids for each background variant. A type with no
     * entry makes transferMediaType return 0.
     */
    private static final Map<String, BackGroundMusicItem> mBackGroundMusicStore = new HashMap<>();
    /**
     * Holds one raw resource id per background variant. Fields default to -1, and playMedia treats
     * any id of 0 or below as having no resource, so it falls back to the URL.
     */
    private static class BackGroundMusicItem {
        public int classic = -1;
        public int female = -1;
        public int male = -1;
        public int cantonese = -1;

        public BackGroundMusicItem(int classic, int female, int male, int cantonese) {
            this.classic = classic;
            this.female = female;
            this.male = male;
            this.cantonese = cantonese;
        }

        /**
         * Leaves cantonese at 0, so that variant plays the URL instead of a bundled track.
         */
        public BackGroundMusicItem(int classic, int female, int male) {
            this.classic = classic;
            this.female = female;
            this.male = male;
            this.cantonese = 0;
        }

        /**
         * Uses the same id for all four variants; for example, new BackGroundMusicItem(7) makes
         * transferMediaType return 7 whatever the background setting.
         */
        public BackGroundMusicItem(int classic) {
            this.classic = classic;
            this.female = classic;
            this.male = classic;
            this.cantonese = classic;
        }
    }

    /**
     * Routes the send through post, so it is queued in order with the other work posted to the
     * engine.
     */
    @Override
    public void sendMessage(String type, String payload) {
        post(() -> {
            GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
            g.sendMessage(type, payload);
        });
    }

    /**
     * Returns a bare Binder, so bound clients cannot call into the service. Binding serves only to
     * keep it alive and to raise mBindCount.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mBindCount++;
        printLog("onBind " + mBindCount);
        return new Binder();
    }

    /**
     * Counted like onBind because onUnbind returns true, and the system then calls this method
     * instead of onBind for later binds.
     */
    @Override
    public void onRebind(Intent intent) {
        mBindCount++;
        printLog("onRebind " + mBindCount);
        super.onRebind(intent);
    }

    /**
     * When the last client leaves, the service drops its notification and stops. Returning true
     * asks for onRebind on future binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mBindCount--;
        printLog("onUnbind " + mBindCount);
        if (mBindCount == 0) {
            stopForeground(true);
            stopSelf();
        }
        return true;
    }

    /**
     * setForegroundService runs first because startGlobalService launches the service with
     * startForegroundService, which requires startForeground soon after. The handlers and float
     * window manager must exist before the engine is bound, since engine events use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        printLog("onCreate[" + this.hashCode() + "]");
        setForegroundService();
        mFloatWindowManager = new GlobalFloatWindowManager(this, this);
        mGlobalServiceHandlers = new ArrayList<>();
        mGlobalServiceHandlers.add(new MiniGameGlobalServiceHandler(this));
        mGlobalServiceHandlers.add(new PrivateRoomGlobalServiceHandler(this));
        mGlobalServiceHandlers.add(new ServerNotifyGlobalServiceHandler(this, mFloatWindowManager));
        GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
        g.bindGlobalService(this);
    }

    /**
     * Null intents, such as those from a sticky restart, and empty actions do nothing.
     * START_STICKY is always returned. Socket init and destroy run at once and record their state
     * in GlobalUserState, which GLOBAL_SERVICE_CHECK reads later; the media and keep-alive actions
     * are posted.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra(GLOBAL_ACTION);
            printLog("onStartCommand: action=" + action);
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals(action, GLOBAL_SOCKET_INIT)) {
                    printLog("onStartCommand: Global init");
                    setUpGlobalSocket();
                    GlobalUserState.getGlobalState().setGlobalSocketInit(true);
                } else if (TextUtils.equals(action, GLOBAL_SOCKET_DESTROY)) {
                    printLog("onStartCommand: Global destroy");
                    destroyGlobalSocket();
                    GlobalUserState.getGlobalState().setGlobalSocketInit(false);
                } else if (TextUtils.equals(action, APP_IN_BACKGROUND)) {
                    if (mFloatWindowManager != null) {
                        mFloatWindowManager.appInBackGround();
                    }
                    GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
                    g.updateSocketIsFront(false);
                } else if (TextUtils.equals(action, APP_ON_TOP)) {
                    if (mFloatWindowManager != null) {
                        mFloatWindowManager.appOnTop();
                    }
                    GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
                    g.updateSocketIsFront(true);
                } else if (TextUtils.equals(action, GLOBAL_SOLO_SING_MUSIC)) {
                    // STOP_MEDIA releases the player. PLAY_MEDIA streams the URL without releasing
                    // first, so it only plays when no player is active. Any other non-empty type
                    // replaces the current player with the mapped resource, or with the URL when
                    // the mapping is 0 or below.
                    post(() -> {
                        try {
                            String mediaType = IntentDataHelper.getMediaType(intent);
                            String url = IntentDataHelper.getMediaUrl(intent);
                            int durTime = IntentDataHelper.getMediaDurTime(intent);
                            if (TextUtils.equals(mediaType, "STOP_MEDIA")) {
                                printLog("run: stop media");
                                releaseMedia();
                            } else if (TextUtils.equals(mediaType, "PLAY_MEDIA")) {
                                playUrlMedia(url, durTime);
                            } else if (!TextUtils.isEmpty(mediaType)) {
                                printLog("run: play media");
                                if (mediaPlayer != null) {
                                    releaseMedia();
                                }

                                playMedia(transferMediaType(mediaType), url, durTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PLog.e(TAG, "" + e);
                        }


                    });
                } else if (TextUtils.equals(action, GLOBAL_BACKGROUND_MUSIC)) {
                    // Works like the solo-sing branch, with one difference: "leave" also only
                    // releases the player, and there is no streaming-only PLAY_MEDIA case.
                    post(() -> {
                        try {
                            String mediaType = IntentDataHelper.getMediaType(intent);
                            String url = IntentDataHelper.getMediaUrl(intent);
                            int durTime = IntentDataHelper.getMediaDurTime(intent);
                            if (TextUtils.equals(mediaType, "STOP_MEDIA")) {
                                printLog("run: stop media");
                                releaseMedia();
                            } else if (mediaType.equals("leave")) {
                                printLog("run: Leaving room");
                                releaseMedia();
                            }else if (!TextUtils.isEmpty(mediaType)) {
                                printLog("run: play media");
                                if (mediaPlayer != null) {
                                    releaseMedia();
                                }
                                playMedia(transferMediaType(mediaType), url, durTime);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });
                } else if (TextUtils.equals(action, GLOBAL_SERVICE_CHECK)) {
                    // Recovery path. It rebuilds the socket only if an init was recorded earlier
                    // and the engine now reports no socket; if no init was ever recorded, it only
                    // logs.
                    if (GlobalUserState.getGlobalState().isGlobalSocketInit()) {
                        GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
                        boolean isExist = g.isSocketExist();
                        if (isExist) {
                            printLog("onStartCommand: g is Exist");
                        } else {
                            printLog("onStartCommand: g is not Exist");
                            setUpGlobalSocket();
                        }
                    } else {
                        printLog("onStartCommand: g never init");
                    }
                } else if (TextUtils.equals(action, KEEP_ALIVE_START)) {
                    // Takes music focus, then replaces any player with the looping raw silence
                    // track. The focus listener restarts this track when focus comes back.
                    post(() -> {
                        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if (mAudioManager != null)
                            mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        if (mediaPlayer != null) {
                            releaseMedia();
                        }
                        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
                        mediaPlayer.setLooping(true);
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            PLog.debug(TAG, "启动后台播放音乐");
                            mediaPlayer.start();
                        }
                    });
                } else if (TextUtils.equals(action, KEEP_ALIVE_DESTROY)) {
                    // Releases whatever player is current, not only the silence track.
                    post(() -> releaseMedia());
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Clears the list after destroying each handler, so later server messages reach no handler.
     */
    private void destroyServerHandlers() {
        printLog("destroyServerHandlers");
        if (mGlobalServiceHandlers != null) {
            for (IGlobalServiceHandler handler : mGlobalServiceHandlers) {
                handler.destroy();
            }
            mGlobalServiceHandlers.clear();
        }
    }

    /**
     * The thread name is included because this class logs both from the service's caller thread
     * and from work posted to the engine.
     */
    private static void printLog(String log) {
        PLog.d(TAG, "[" + Thread.currentThread().getName() + "]:" + log);
    }

    /**
     * Sends no GLOBAL_ACTION extra, so onStartCommand does nothing. The call only creates the
     * service and puts it in the foreground.
     */
    public static void startGlobalService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, GlobalService.class));
        printLog("startGlobalService");
    }

    /**
     * This helper and the ones after it use startService with a single action extra and swallow
     * any exception from the start, so a failed request is only printed.
     */
    public static void startGlobalSocketEngine(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, GLOBAL_SOCKET_INIT);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appOnTop(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, APP_ON_TOP);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appInBackGround(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, APP_IN_BACKGROUND);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void destroyGlobalSocketEngine(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, GLOBAL_SOCKET_DESTROY);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkGlobalService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, GLOBAL_SERVICE_CHECK);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bind raises mBindCount. A client must call unbindGlobalService with the same connection
     * to let the count reach 0.
     */
    public static void bindGlobalService(Context context, ServiceConnection conn) {
        Intent serviceIntent = new Intent(context, GlobalService.class);
        context.bindService(serviceIntent, conn, Context.BIND_IMPORTANT);
    }

    public static void unbindGlobalService(Context context, ServiceConnection conn) {
        context.unbindService(conn);
    }

    public void setForegroundService() {
        printLog("setForegroundService");
        // The service's hash code serves as both the notification id and the foreground id, so
        // each service instance posts its own notification.
        int id = this.hashCode();
        Notification notification = NotificationCenter.createNotification(this, id);
        startForeground(id, notification);
    }

    private void setUpGlobalSocketInner() {
        printLog("setUpGlobalSocketInner");
        GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
        g.clearState();
    }


    /**
     * Uses the server config received in a change_server push. If the socket is live, it first
     * tears it down; the recursive call then takes the first branch, because destroyGlobalSocket
     * has set isGlobalSocketDestroy to true.
     */
    private void setUpGlobalSocket(SocketEngineConfig config) {
        printLog("setUpGlobalSocket with Config");
        if (isGlobalSocketDestroy) {
            setUpGlobalSocketInner();
            GlobalSocketEngine g = GlobalSocketEngine.INSTANCE;
            g.initWithServer(config);
        } else {
            destroyGlobalSocket();
            setUpGlobalSocket(config);
        }
    }

    /**
     * Recursion goes at most one level deep: a live socket is destroyed, which sets
     * isGlobalSocketDestroy to true, and the second call initialises. For example,
     * GLOBAL_SOCKET_INIT sent twice makes the second request rebuild the socket rather than add a
     * second one.
     */
    private void setUpGlobalSocket() {
        printLog("setUpGlobalSocket");
        if (isGlobalSocketDestroy) {
            setUpGlobalSocketInner();
            GlobalSocketEngine engine = GlobalSocketEngine.INSTANCE;
            engine.clearState();
            engine.initWithOutServer();
            isGlobalSocketDestroy = false;
        } else {
            destroyGlobalSocket();
            setUpGlobalSocket();
        }
    }

    /**
     * Unregisters this service from RxToolKit before destroying the engine, and sets the flag that
     * the setup methods read.
     */
    private void destroyGlobalSocket() {
        printLog("destroyGlobalSocket");
        RxToolKit.UnRegister(this);
        GlobalSocketEngine engine = GlobalSocketEngine.INSTANCE;
        engine.destroy();
        isGlobalSocketDestroy = true;
    }

    /**
     * Both post overloads hand the work to the engine's own queue rather than to the main thread.
     */
    public void post(Runnable action) {
        GlobalSocketEngine engine = GlobalSocketEngine.INSTANCE;
        engine.post(action);
    }

    public void post(Runnable action, long delay) {
        GlobalSocketEngine engine = GlobalSocketEngine.INSTANCE;
        engine.postDelay(action, delay);
    }


    /**
     * The order of teardown is: float windows, message handlers, socket, engine binding, then the
     * handler. If no client is still bound, it reports the app exit and kills the whole process;
     * with clients bound, the process stays up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        printLog("onDestroy[" + this.hashCode() + "]");
        mFloatWindowManager.destroy();
        destroyServerHandlers();
        destroyGlobalSocket();
        GlobalSocketEngine engine = GlobalSocketEngine.INSTANCE;
        engine.unBindGlobalService();
        mHandler.release();
        if (mBindCount == 0) {
            ReportEventUtils.reportAppExit(MainApplication.getInstance());
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Socket Engine Callback
     */


    @Override
    public void onSocketReConnectStart() {

    }

    @Override
    public void onSocketReConnectSuccess() {

    }

    @Override
    public void onSocketReConnectFailed(int errorCode, String errMsg) {

    }

    @Override
    public void onSocketRelease() {

    }

    @Override
    public void onSocketConnect() {

    }

    @Override
    public void onSocketDisConnect() {

    }

    /**
     * Only events whose socket type is "global" are handled. An event the React Native bridge does
     * not consume is wrapped as {type, payload} and sent into React Native. Native handling then
     * runs anyway. For example, type "notify_server" with payload
     * {"type":"change_server","data":{...}} turns data into a SocketEngineConfig and rebuilds the
     * socket, without reaching the handlers.
     */
    @Override
    public void onServerMessageEvent(ServerMessageEvent event) {
        post(() -> {
            if (TextUtils.equals(event.getFromSocketType(), "global")) {
                try {
                    boolean handle = UnifiedBridge.Api().filterByReactNative(event.type, event.payload);
                    if (!handle) {
                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("type", event.type);
                            msg.put("payload", event.payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnifiedBridge.Api().SendCommendIntoRN("ACTION_RECEIVE_MSG_FROM_GLOBAL_SOCKET", msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is the type inside the payload, not event.type. Handlers receive it as
                // their message type.
                String payloadType = event.payload.optString("type");
                if (TextUtils.isEmpty(payloadType)) {//类型为空，直接返回
                    return;
                }
                if (!TextUtils.isEmpty(event.type) && TextUtils.equals(event.type, NOTIFY_SERVER)) {//通知服务器行为
                    if (TextUtils.equals(payloadType, CHANGE_SERVER)) {//切换服务器
                        JSONObject data = event.payload.optJSONObject("data");
                        String jsonStr = data.toString();
                        SocketEngineConfig config = GsonHelper.getGson().fromJson(jsonStr, SocketEngineConfig.class);
                        // The socket is rebuilt on the UI thread through UIActuator, not on the
                        // engine queue that is running this code.
                        UIActuator.post(() -> {
                            destroyGlobalSocket();
                            setUpGlobalSocket(config);
                        });
                        return;
                    } else if (TextUtils.equals(payloadType, SYSTEM_OPERATION)) {//系统操作
                        JSONObject data = event.payload.optJSONObject("data");
                        String jsonStr = data.toString();
                        GlobalSystemOperation operation = GsonHelper.getGson().fromJson(jsonStr, GlobalSystemOperation.class);
                        // Only the upload_log operation type does anything. Other operation types
                        // are parsed and then ignored, but still return before the handler loop.
                        if (operation != null) {
                            if (TextUtils.equals(operation.op_type, SYSTEM_OPERATION_UPLOAD_LOG)) {//上传日志
                                MainApplication.getInstance().uploadLog();
                                MainApplication.getInstance().uploadGmeLog();
                            }
                        }
                        return;
                    }
                }
                // A handler is chosen by event.type, and several handlers may receive the same
                // event. An exception from one handler ends the loop for the handlers after it.
                try {
                    for (IGlobalServiceHandler handler : mGlobalServiceHandlers) {
                        if (handler.isCareType(event.type)) {
                            handler.handleMessage(payloadType, event.payload.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onServerResponseEvent(ServerResponseEvent event) {

    }

    /**
     * Stops the player only if it is playing, then releases it. The field is set to null even if
     * release throws, so the next play request creates a fresh player. mHandler is also released;
     * it is where releaseMediaWithDuration posts its delayed release.
     */
    private void releaseMedia() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                printLog("release: MediaPlayer release");
            } catch (Throwable e) {
                e.printStackTrace();
                PLog.e(TAG, "" + e);
            }
            mediaPlayer = null;
            mHandler.release();
        }

    }

    /**
     * A duration of 0 or below schedules nothing, so playback lasts until it completes or is
     * stopped explicitly.
     */
    private void releaseMediaWithDuration(final int duration) {
        printLog("releaseMediaWithDuration " + duration);
        if (duration > 0) {
            mHandler.postDelayed(() -> GlobalService.this.releaseMedia(), duration);
        }
    }

    /**
     * Looks up the type, then returns the field that matches the current werewolf background
     * setting. An unknown type, or a setting that matches none of the four, gives 0, which
     * playMedia treats as "use the URL".
     */
    public static int transferMediaType(String type) {
        BackGroundMusicItem backGroundMusicItem = mBackGroundMusicStore.get(type);
        if (backGroundMusicItem == null) {
            return 0;
        }

        if (TextUtils.equals(AppDecorateKt.getWEREWOLF_BACKGROUND_CLASSIC(), AppDecorateKt.getWerewolfBackGround())) {
            return backGroundMusicItem.classic;
        } else if (TextUtils.equals(AppDecorateKt.getWEREWOLF_BACKGROUND_FEMALE(), AppDecorateKt.getWerewolfBackGround())) {
            return backGroundMusicItem.female;
        } else if (TextUtils.equals(AppDecorateKt.getWEREWOLF_BACKGROUND_MALE(), AppDecorateKt.getWerewolfBackGround())) {
            return backGroundMusicItem.male;
        } else if (TextUtils.equals(AppDecorateKt.getWEREWOLF_BACKGROUND_CANTONESE(), AppDecorateKt.getWerewolfBackGround())) {
            return backGroundMusicItem.cantonese;
        }
        return 0;
    }

    /**
     * An empty URL does nothing. A player is created only when none exists, so a URL that arrives
     * while another track is playing is ignored. The player does not loop and releases itself on
     * completion. A positive duration also schedules an early release once playback starts.
     */
    private void playUrlMedia(String url, final int duration) {
        printLog("enter playUrlMedia, url is " + url + ", duration is " + duration);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                printLog("playUrlMedia: mediaPlayer is null create one");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(false);

                mediaPlayer.setOnCompletionListener(mp -> {
                    printLog("playUrlMedia completion");
                    releaseMedia();
                });
                mediaPlayer.setOnPreparedListener(mp -> {
                    mediaPlayer = mp;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.start();

                    if (duration > 0) {
                        releaseMediaWithDuration(duration);
                    }
                });
                mediaPlayer.prepareAsync();

            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(TAG, "" + e);
        }

    }

    /**
     * A resource id of 0 or below plays the URL through a content Uri. Any other id plays the
     * bundled raw resource through its asset file descriptor. In both cases a player is created
     * only when none exists, and preparation is asynchronous, so playback starts in the prepared
     * callback.
     */
    private void playMedia(int resource, final String url, final int duration) {
        try {
            if (resource <= 0) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                try {
                    if (mediaPlayer == null) {
                        printLog("playMedia: mediaPlayer is null create one");

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url));
                        mediaPlayer.setOnPreparedListener(mp -> {
                            mediaPlayer = mp;
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.start();

                            releaseMediaWithDuration(duration);
                        });
                        mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                printLog("playMedia: " + this.hashCode());
                try {
                    if (mediaPlayer == null) {
                        printLog("playMedia: mediaPlayer ==null create one");
                        mediaPlayer = new MediaPlayer();
                        AssetFileDescriptor afd = getResources().openRawResourceFd(resource);
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // Closing right after setDataSource is fine because MediaPlayer no longer
                        // needs the descriptor once that call returns.
                        afd.close();
                        mediaPlayer.setOnPreparedListener(mp -> {
                            mediaPlayer = mp;
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.start();

                            releaseMediaWithDuration(duration);
                        });
                        mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends KEEP_ALIVE_START, which starts the looping silence track and requests audio focus.
     */
    public static void startMusicSocketEngine(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, KEEP_ALIVE_START);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends KEEP_ALIVE_DESTROY, which releases whatever player is current.
     */
    public static void destroyMusicSocketEngine(Context context) {
        try {
            Intent serviceIntent = new Intent(context, GlobalService.class);
            serviceIntent.putExtra(GLOBAL_ACTION, KEEP_ALIVE_DESTROY);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
