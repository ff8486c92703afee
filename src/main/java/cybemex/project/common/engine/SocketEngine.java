/*
 * Wraps one game socket connection and makes its state changes on a single worker Handler thread,
 * which is either created here or supplied by the caller. Callers configure the connection with
 * setSocketData or setSocketUrl, then call openSocketEngine. That method registers open, message,
 * close and error listeners that post back onto the worker thread. It also sends a heartbeat every
 * 20 seconds and, after a drop, retries the open every 5 seconds until a reconnect request with
 * the saved connect id succeeds or the retry limit is hit. Outgoing requests are wrapped into a
 * prefixed JSON array and may register callbacks with SocketEngineTaskManager, or an
 * acknowledgement task for actions registered as ARQ. Incoming frames are unwrapped, matched
 * against those tasks, acknowledged when they carry a respond id, and passed to observers and
 * RxToolKit; messages and connection-state events that arrive before startPollMessage wait in a
 * cache until then.
 */
package cybemex.project.common.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.sytarex.service.SytarexApplication;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.GlobalDecorateManager;
import com.mirezo.ToolKit;

import io.socket.engineio.client.Transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.engine.task.SocketEngineARQTask;
import cybemex.project.common.event.SocketEvent.ReConnectedFailedEvent;
import cybemex.project.common.event.SocketEvent.SocketConnectStateEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.GameEvent;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.utils.MessageCache;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status flags, message token, connect id and observer list are guarded by locks because
 * public methods read or change them from caller threads, while fields set through
 * postRunnableIntoSocketThread are written only on the worker thread.
 */
public class SocketEngine {

    //---------------------------Const-----------------
    private static final int MIN_RANDOM = 10;
    private static final int MAX_RANDOM = 99;

    /**
     * Used both as the task key for the reconnect reply callbacks and as the action name of the
     * reconnect request in requestReconnect.
     */
    private static final String RECONNECT = "reconnect";
    /**
     * JSON key for the connect id in connect_info payloads, in reconnect requests and in reconnect
     * replies.
     */
    private static final String CONNECT_ID = "connect_id";
    private static final String CONNECT_INFO = "connect_info";
    /**
     * First element of an incoming frame that answers a client request; also passed as the task
     * type for callback requests and gift actions.
     */
    static final String RESPONSE = "response";
    /**
     * First element of a server-pushed frame, and the default frame type for outgoing sends.
     */
    static final String MESSAGE = "message";
    static final String RECEIVED = "received";
    static final String CLIENT_REQUEST_CARE_TYPE = "client_request_care_type";
    static final String CONFIRM = "confirm";
    //---------------------------Socket逻辑相关的属性----------
    private HandlerThread mSocketThread;
    /**
     * Nulled by removeAllRunnableFromSocketThread when an owned thread is stopped; every
     * scheduling helper checks it for null first.
     */
    private Handler mSocketThreadHandler;
    /**
     * Created once by setSocketData or setSocketUrl and set back to null on release, after which
     * sends are dropped.
     */
    private GameSocketIO mSocketIO;
    /**
     * Overwritten in both constructors with the non-empty type; tags every event posted by this
     * engine and selects the care-type suffix in getCareType.
     */
    private String mSocketIntent = WEREWOLF;
    /**
     * Its boolean hooks let a listener take over open, close and error handling; a true return
     * skips the default reconnect steps that follow.
     */
    private SocketEngineLifeCycleListener mSocketEngineLifeCycleController;
    /**
     * One-shot: nulled right after its first onOpen or onError so it is never called twice.
     */
    private SocketEngineOpenListener mSocketEngineOpenListener;
    /**
     * Server-assigned id taken from the first connect_info message and sent back in
     * requestReconnect; while it is empty no reconnect request is made on open.
     */
    private String mSocketConnectId = "";
    private Object mSocketConnectIdLock = new Object();
    /**
     * Set when a close or error starts the retry loop and cleared by a successful reconnect reply;
     * the open listener sends a reconnect request only while it is true. Guarded by
     * mSocketConnectIdLock, not mSocketStatesLock.
     */
    private boolean mSocketNeedReconnect = false;
    /**
     * Set by release and by a leave request; once true, close and error events are only reported
     * and no reconnect is scheduled.
     */
    private boolean isDisConnected = false;
    private boolean isOpen = false;
    /**
     * While true, nativeRequestMessageInner rejects requests at once through their failure
     * callback; set on close or error and cleared on connect_info or a successful reconnect.
     */
    private boolean isSocketError = false;
    /**
     * False until startPollMessage; until then server messages and state events go to the cache
     * instead of observers and the event buses.
     */
    private boolean isBootFinish = false;
    /**
     * True when the thread and handler came from the caller; stopSocketThread then leaves that
     * thread running.
     */
    private boolean isOutSideThread = false;
    private RoomInfo mRoomInfo;
    private final String TAG;
    /**
     * Key passed to RxToolKit.UnRegister on release; both constructors end up setting it to tag
     * plus type plus hashCode.
     */
    private String mSocketKey;

    //-------------------Socket状态变量的锁---------------
    private final Object mSocketStatesLock = new Object();
    //-------------------Socket重连相关的属性--------------
    private int mSocketReconnectCount = 0;
    /**
     * Number of scheduled reconnect attempts after which executeReconnect gives up; with a 5
     * second gap, 12 attempts cover about one minute.
     */
    private int mSocketMaxReconnectCount = 12;
    /**
     * Sent as the front flag in each heartbeat ping.
     */
    private boolean mSocketIsFront = true;
    private Runnable mSocketReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            printLog("execute reconnect");
            // jump_enter is removed from the query so the reopened connection does not carry the
            // flag given to setSocketData for the first open.
            mSocketIO.clearQueryField("jump_enter");
            mSocketIO.openSocket();
            // Counted after the open is issued; executeReconnect compares this count with
            // mSocketMaxReconnectCount on the next close or error, and a successful reconnect
            // reply resets it to 0.
            mSocketReconnectCount++;
        }
    };
    /**
     * Sends a ping with the foreground flag and reschedules itself 20 seconds later, so pings
     * repeat until stopHeart removes the pending run.
     */
    private Runnable mHeartBeatRunnable = () -> {
        JSONObject data = new JSONObject();
        try {
            data.put("front", mSocketIsFront);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through the normal request path with no callbacks, so while isSocketError is true
        // the ping is dropped without being sent; the reschedule below still runs.
        nativeRequestMessage("ping", data, null, null);
        postHeartEvent();
    };
    /**
     * Posted 60 seconds after the open; if the socket is still not open, the open listener gets
     * onError once and is dropped, and the lifecycle listener gets onSocketOpenError.
     */
    private static final long OPEN_TIME_OUT = 60 * 1000L;//60s
    private Runnable mSocketOpenCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSocketOpen()) {
                if (mSocketEngineOpenListener != null) {
                    mSocketEngineOpenListener.onError();
                    mSocketEngineOpenListener = null;
                }
                if (mSocketEngineLifeCycleController != null) {
                    mSocketEngineLifeCycleController.onSocketOpenError();
                }
            }
        }
    };

    /**
     * Shared by the four report methods below; each overwrites STATUS before sending, so the map
     * only ever holds the latest status.
     */
    Map<String, String> map_value = new HashMap<>();

    /**
     * An exception from the reporter is printed and swallowed so it does not abort the socket
     * callback that called this.
     */
    private void reportSocketError() {
        try {
            map_value.put("STATUS", "game_socket_error");
            SytarexApplication.getInstance().getReporter().onEvent("event_game_socket", map_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSocketOpen() {
        try {
            map_value.put("STATUS", "game_socket_open");
            SytarexApplication.getInstance().getReporter().onEvent("event_game_socket", map_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSocketClose() {
        try {
            map_value.put("STATUS", "game_socket_close");
            SytarexApplication.getInstance().getReporter().onEvent("event_game_socket", map_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from releaseInner at the start of teardown.
     */
    private void reportSocketExit() {
        try {
            map_value.put("STATUS", "game_socket_exit");
            SytarexApplication.getInstance().getReporter().onEvent("event_game_socket", map_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------Socket获取的一些状态属性-----------
    private String mSocketMsgToken = "";
    private Object mSocketMsgTokenLock = new Object();
    /**
     * Server time minus local time in milliseconds, refreshed from every parsed response or
     * message; 0 until the first one arrives.
     */
    private long mServerTimeDelta = 0L;//与服务器时间的差
    //------------------Socket管理CallBack任务的属性--------
    private SocketEngineTaskManager mEngineTaskManager;
    //-----------------Socket消息的缓存------------------
    private MessageCache<Object> cache;
    //-----------------------------ARQ任务的对象
    private Map<String, SocketEngineARQTask> mARQTasks;
    //----------------------------ARQ任务的Action List
    private List<String> mARQTaskActionList;
    //----------------------------随机数生成器
    private final Random mRandom;
    //----------------------Socket事件回调对象-------------
    private final List<SocketEngineObserver> mSocketEngineObservers = new ArrayList<>();

    private String mSocketRoomType = "";//房间类型
    private String mSocketRoomChildType = "";//房间子类型
    /**
     * Sent as the et request header when non-empty.
     */
    private String mSocketEt = "";//Socket Header字段 et

    /**
     * Set from a server ufo message; once non-empty it is appended as the last element of every
     * outgoing frame built by decorateSendMessage.
     */
    private String mSocketUFO = "";//Socket Message消息的ufo字段

    //------------------------环境分发检测
    public static final String WEREWOLF = "werewolf";// 狼人本体
    /**
     * Of these type values, only MINI_GAME and GLOBAL change behaviour inside this class, by
     * adding the _server suffix in getCareType; the rest are used only as the type tag on events
     * and logs.
     */
    public static final String FM_ROOM = "fm";// 萌声
    public static final String PRIVACY = "privacy";// 约玩派对
    public static final String SPY_ROOM = "undercover";// 谁是卧底
    public static final String BLOOD = "clocktower";// 血染钟楼
    public static final String MINI_GAME = "mini_game";// 小游戏
    public static final String GLOBAL = "global";// 跨房间通讯
    public static final String AUDIO = "audio";// 萌声房间
    public static final String ANONYMOUS = "anonymous";// 匿名房间
    public static final String PRIVACY_DOUBLE = "privacy_double";//首轮玩法
    public static final String FIRE_FOX_RANK = "hig_match_rocket";//幻影火箭排位
    public static final String FIRE_FOX = "hig_rocket";//幻影火箭
    public static final String FLIGHT = "hig_ludo";//飞行棋
    public static final String PAIR = "pair";//配对房间
    public static final String ROB_SING = "solo_sing";//抢唱

    //----------------------------定义缺省的Empty Json
    private static final JSONObject EMPTY_JSON = new JSONObject();
    //----------------------------挂在计算时间相关的操作
    private long mSocketDurTime = 0L;

    //人为设置socket的环境
    public void setSocketUrl(String url, String roomType, String roomId) {
        // Uses the /werewolf path; like the four-argument form, it does nothing once a
        // GameSocketIO already exists.
        setSocketUrl(url, roomType, roomId, "/werewolf");
    }

    public void setSocketUrl(String url, String roomType, String roomId, String path) {
        if (mSocketIO == null) {
            // Only the first configuration takes effect until releaseInner sets mSocketIO back to
            // null; this form leaves out password, child type and from, and jump_enter is false.
            mSocketIO = new GameSocketIO(url, path, createQueryData(roomType, roomId, null, null, null, false));
        }
    }

    //Socket是否是前台
    public void updateSocketIsFront(boolean isFront) {
        // Plain field write; the heartbeat on the worker thread reads it when building the next
        // ping.
        mSocketIsFront = isFront;
    }

    public void setSocketRoomType(String roomType) {
        // Posted so the field is written on the worker thread where markReportStart and
        // markReportEnd read it; if that thread has already stopped, the call is silently dropped.
        postRunnableIntoSocketThread(() -> {
            mSocketRoomType = roomType;
        });
    }

    public void setSocketRoomChildType(String type) {
        postRunnableIntoSocketThread(() -> {
            mSocketRoomChildType = type;
        });
    }

    public void markReportStart() {
        postRunnableIntoSocketThread(() -> {
            // Nothing is reported and no start time is stored while the room type is still empty;
            // since both calls are queued on the same thread, posting setSocketRoomType earlier
            // from the same caller is enough.
            if (!TextUtils.isEmpty(mSocketRoomType)) {
                SocketEventReport.reportEnterRoom(mSocketRoomType, mSocketRoomChildType);
                mSocketDurTime = System.currentTimeMillis();
            }
        });
    }

    public void markReportEnd() {
        // Called from releaseInner on the worker thread; any throwable is printed so teardown
        // continues.
        try {
            if (!TextUtils.isEmpty(mSocketRoomType)) {
                // Whole seconds since markReportStart; for example 90,500 ms gives 90, and
                // anything under one second gives 0 and is not reported.
                int durTime = (int) ((System.currentTimeMillis() - mSocketDurTime) / 1000L);
                if (durTime > 0) {
                    SocketEventReport.reportEnterRoomDur(mSocketRoomType, mSocketRoomChildType, durTime);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        // The write is queued, so getRoomInfo called right afterwards from another thread may
        // still return the previous value.
        postRunnableIntoSocketThread(() -> {
            mRoomInfo = roomInfo;
        });
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    //注册ARQ任务的Action
    public void registerARQTaskActions(List<String> actions) {
        // Appends without checking for duplicates; any action in this list gets an acknowledgement
        // task each time it is sent through sendMessageActionMsg.
        mARQTaskActionList.addAll(actions);
    }

    //获取到Socket的类型
    public String getSocketType() {
        return mSocketIntent;
    }

    //注册Socket事件回调对象
    public void addSocketEngineObserver(SocketEngineObserver observer) {
        synchronized (mSocketStatesLock) {
            // Passing null clears every registered observer instead of adding one.
            if (observer == null) {
                clearSocketEngineObserver();
                return;
            }
            // Duplicates are kept, so an observer added twice is called twice for each event.
            mSocketEngineObservers.add(observer);
        }
    }

    //移除指定的Socket事件回调对象
    public void removeSocketEngineObserver(SocketEngineObserver observer) {
        synchronized (mSocketStatesLock) {
            mSocketEngineObservers.remove(observer);
        }
    }

    //移除所有的socket事件回调对象
    public void clearSocketEngineObserver() {
        synchronized (mSocketStatesLock) {
            mSocketEngineObservers.clear();
        }
    }

    public long getServerTime() {
        // Example: if the last message carried server time 1,000,500 ms when the local clock read
        // 1,000,000 ms, the delta is 500 and this returns local time plus 500.
        return System.currentTimeMillis() + mServerTimeDelta;
    }

    //Socket引擎准备开启
    public void startPollMessage() {
        postRunnableIntoSocketThread(() -> {
            // Boot is marked finished before draining so events arriving afterwards go straight to
            // observers; the drain runs on the worker thread, so it cannot interleave with a
            // message being parsed.
            setBootFinish(true);
            postMessageCache();
        });
    }

    public SocketEngine(String tag, String type, String et) {
        this.TAG = tag;
        this.mSocketKey = tag + hashCode();
        this.mSocketEt = et;
        mRandom = new Random();
        // An empty or null type is rejected before any thread is created.
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("Socket Type Must Be Not Null!!!!");
        }
        mSocketIntent = type;
        mSocketKey = tag + mSocketIntent + Integer.toString(hashCode());

        cache = new MessageCache<>();
        mARQTasks = new HashMap<>();
        mARQTaskActionList = new ArrayList<>();
        // The worker thread is started before the task manager is built, because the task manager
        // receives its handler.
        startSocketThread();
        mEngineTaskManager = new SocketEngineTaskManager(tag, type, mSocketThreadHandler);
        isOutSideThread = false;
    }


    //Key由TAG、Socket类型与hashCode组合而成
    public SocketEngine(String tag, String type, String et, Handler handler, HandlerThread thread) {
        this.TAG = tag;
        this.mSocketKey = tag + hashCode();
        this.mSocketEt = et;
        mRandom = new Random();
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("Socket Type Must Be Not Null!!!!");
        }
        // Both must be supplied; the engine posts to this handler but never quits this thread.
        if (handler == null || thread == null) {
            throw new IllegalArgumentException("Socket Thread or Handler Must Be Not Null!!!!");
        }
        mSocketIntent = type;
        mSocketKey = tag + mSocketIntent + Integer.toString(hashCode());

        cache = new MessageCache<>();
        mARQTasks = new HashMap<>();
        mARQTaskActionList = new ArrayList<>();
        mSocketThreadHandler = handler;
        mSocketThread = thread;
        mEngineTaskManager = new SocketEngineTaskManager(tag, type, mSocketThreadHandler);
        isOutSideThread = true;
    }

    public SocketEngine(String tag, String type) {
        this(tag, type, "");
    }

    //创建Query Bundle
    private String createQueryData(String roomType, String roomId, String password, String roomChildType, String from, boolean jumpEnter) {
        // Example with roomType fm, roomId 123, empty password, child type and from, and jumpEnter
        // false: room_id=123&room_type=fm&connect_type=enter&user_id= then the current user id,
        // then &jump_enter=false.
        StringBuilder builder = new StringBuilder();
        builder.append("room_id=").append(roomId)
                .append("&room_type=").append(roomType)
                .append("&connect_type=").append("enter")
                .append("&user_id=").append(GlobalUserState.getGlobalState().getUserId());
        if (!TextUtils.isEmpty(password)) {
            builder.append("&password=").append(password);
        }
        if (!TextUtils.isEmpty(roomChildType)) {
            builder.append("&child_type=").append(roomChildType);
        }
        if (!TextUtils.isEmpty(from)) {
            builder.append("&from=").append(from);
        }
        // jump_enter is appended whether true or false; the reconnect runnable later clears it
        // from the query.
        builder.append("&jump_enter=").append(jumpEnter);
        PLog.debug(TAG, "queryData:" + builder.toString());
        return builder.toString();
    }

    //设置网络环境
    public void setSocketData(String socketUrl, String roomType, String roomId, String password, String roomChildType, String from, boolean jumpEnter) {
        if (mSocketIO == null) {
            // Unlike setSocketUrl this carries password, child type, from and jump_enter; the path
            // is fixed to /werewolf.
            mSocketIO = new GameSocketIO(socketUrl, "/werewolf", createQueryData(roomType, roomId, password, roomChildType, from, jumpEnter));
        }
    }

    //设置Socket开启对象
    public void setSocketEngineOpenListener(SocketEngineOpenListener listener) {
        this.mSocketEngineOpenListener = listener;
    }

    //设置Socket声明周期对象
    public void setSocketEngineLifeCycleListener(SocketEngineLifeCycleListener listener) {
        this.mSocketEngineLifeCycleController = listener;
    }

    //Engine初始化完毕，开启socket的连接
    public void openSocketEngine(String roomId, String roomType) {
        // Nothing is registered or opened unless setSocketData or setSocketUrl ran first.
        if (mSocketIO != null) {
            //注册连接成功的事件回调
            mSocketIO.registerListener("open", (args -> {
                // The socket library calls this on its own thread, so the handling is posted to
                // the worker thread where connection state is changed.
                postRunnableIntoSocketThread(() -> {
                    try {
                        printLog("Socket.EVENT_OPEN");
                        setSocketOpen(true);
                        reportSocketOpen();
                        // startHeart removes any pending ping first, so repeated opens do not
                        // stack heartbeat chains.
                        startHeart();
                        if (mSocketEngineLifeCycleController != null) {
                            // A lifecycle listener returning true takes over the open, and the
                            // reconnect request below is skipped.
                            if (mSocketEngineLifeCycleController.onSocketOpen()) return;
                        }
                        // A reconnect request is sent only after a close or error has set the need
                        // flag and an earlier connect_info has supplied a connect id; a first open
                        // has neither.
                        if (getSocketNeedReconnect() && !TextUtils.isEmpty(getConnectId())) {
                            requestReconnect(getConnectId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }));
            //注册消息回调
            mSocketIO.registerListener("message", args -> {
                postRunnableIntoSocketThread(() -> {
                    // Only the first argument is used; when there is none the message stays null,
                    // which analyzeResultMessage logs and ignores.
                    String message = null;
                    if (args.length > 0) {
                        message = args[0].toString();
                    }
                    analyzeResultMessage(message);
                });
            });
            //注册关闭事件回调
            mSocketIO.registerListener("close", (args -> {
                postRunnableIntoSocketThread(() -> {
                    try {
                        printLog("Socket.EVENT_CLOSE");
                        reportSocketClose();
                        // After release or a leave request the close is only reported: no
                        // heartbeat stop, listener calls or reconnect follow.
                        if (isDisConnected) return;
                        stopHeart();
                        // The error flag is set before anyone is notified, so requests issued from
                        // observer callbacks fail at once through their failure callbacks.
                        setSocketError(true);
                        // The open listener learns of the failure once and is then dropped, so the
                        // 60-second open check cannot call it again.
                        if (mSocketEngineOpenListener != null) {
                            mSocketEngineOpenListener.onError();
                            mSocketEngineOpenListener = null;
                        }
                        if (!mSocketEngineObservers.isEmpty()) {
                            for (SocketEngineObserver observer : mSocketEngineObservers) {
                                observer.onSocketDisConnect();
                            }
                        }
                        // State code 1 means disconnected; if boot has not finished, the event is
                        // cached instead of posted.
                        addOrPostEvent(new SocketConnectStateEvent(mSocketIntent, 1));
                        setSocketOpen(false);
                        if (mSocketEngineLifeCycleController != null) {
                            // Returning true from onSocketClose stops the retry loop from being
                            // started here.
                            if (mSocketEngineLifeCycleController.onSocketClose()) return;
                        }
                        // The need flag makes the next successful open send the reconnect request;
                        // executeReconnect then either schedules the next attempt or gives up at
                        // the limit.
                        requestSocketNeedReconnect(true);
                        executeReconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }));
            //注册连接发生错误的时间回调
            mSocketIO.registerListener("error", (args -> {
                // Same flow as the close listener, except that the lifecycle hook called is
                // onSocketError.
                postRunnableIntoSocketThread(() -> {
                    try {
                        printLog("Socket.EVENT_ERROR");
                        reportSocketError();
                        if(isDisConnected) return;
                        stopHeart();
                        setSocketError(true);
                        if (mSocketEngineOpenListener != null) {
                            mSocketEngineOpenListener.onError();
                            mSocketEngineOpenListener = null;
                        }
                        if (!mSocketEngineObservers.isEmpty()) {
                            for (SocketEngineObserver observer : mSocketEngineObservers) {
                                observer.onSocketDisConnect();
                            }
                        }
                        addOrPostEvent(new SocketConnectStateEvent(mSocketIntent, 1));
                        setSocketOpen(false);
                        if (mSocketEngineLifeCycleController != null) {
                            if (mSocketEngineLifeCycleController.onSocketError()) return;
                        }
                        requestSocketNeedReconnect(true);
                        executeReconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }));

            mSocketIO.registerListener("transport", (args) -> {
                // Runs inside the transport callback rather than being posted, because the header
                // map can only be changed while requestHeaders is being handled.
                Utils.runSafely(() -> {
                    Transport transport = (Transport) args[0];
                    transport.on("requestHeaders", args1 -> Utils.runSafely(() -> {
                        Map<String, List<String>> headers = (Map<String, List<String>>) args1[0];
                        //Socket拦截器
                        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                            GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateSocketHeader(headers);
                        }
                        // These are put after the global header decorator runs, so rid, tp and et
                        // replace any values it set under the same names; empty values are left
                        // out.
                        if (!TextUtils.isEmpty(roomId)) {
                            headers.put("rid", Arrays.asList(roomId));
                        }
                        if (!TextUtils.isEmpty(roomType)) {
                            headers.put("tp", Arrays.asList(roomType));
                        }
                        if (!TextUtils.isEmpty(mSocketEt)) {
                            headers.put("et", Arrays.asList(mSocketEt));
                        }
                        //还有其他的header逻辑请务必在此加入
                        printLog("openSocketEngine: header " + headers);
                    }));
                });
            });

            mSocketIO.openSocket();
            // Arms the 60-second open check; it acts only if isSocketOpen is still false at that
            // time.
            postRunnableIntoSocketThread(mSocketOpenCheckRunnable, OPEN_TIME_OUT);
        }
    }

    //设置最大重连次数
    public void setSocketMaxReconnectCount(int maxCount) {
        // Read by executeReconnect on the next close or error, where it is compared with the
        // attempt count.
        this.mSocketMaxReconnectCount = maxCount;
    }

    //设置服务器请求token
    public void setSocketMsgToken(String token) {
        synchronized (mSocketMsgTokenLock) {
            // Set from the third element of incoming frames and added to outgoing frames while
            // non-empty.
            this.mSocketMsgToken = token;
        }
    }

    //获取ARQ返回的响应Id
    public String getSocketARQRespondId(String actionName) {
        // nextInt(99) returns 0 to 98, so the suffix runs from 10 to 108; for example action
        // send_card with a draw of 32 gives send_card_42.
        return actionName + "_" + (mRandom.nextInt(MAX_RANDOM) + MIN_RANDOM);
    }

    //获取Socket当前请求的MessageId
    public String getSocketMsgId() {
        return Utils.createMsgId();
    }

    //获取Socket服务器请求token，如果未曾设置，则token为空字符串
    private String getSocketMsgToken() {
        synchronized (mSocketMsgTokenLock) {
            return mSocketMsgToken;
        }
    }

    //--------------------负责Socket连接重连的业务 START-------------------------------------

    //执行Socket 重连任务
    private void executeReconnect() {
        // The limit check is skipped only while the attempt count itself equals Integer.MAX_VALUE.
        if (mSocketReconnectCount != Integer.MAX_VALUE) {
            // Example with the default limit 12: twelve runs of the reconnect runnable raise the
            // count to 12; on the next close or error, observers get onSocketReConnectFailed with
            // -1 and empty text, a ReConnectedFailedEvent with code 0 is posted, and the count
            // restarts at 0 with no further attempt scheduled.
            if (mSocketReconnectCount == mSocketMaxReconnectCount) {
                cancelReconnect();
                if (!mSocketEngineObservers.isEmpty()) {
                    for (SocketEngineObserver observer : mSocketEngineObservers) {
                        observer.onSocketReConnectFailed(-1, "");
                    }
                }
                addOrPostEvent(new ReConnectedFailedEvent(mSocketIntent, 0));
                mSocketReconnectCount = 0;
                return;
            }
        }
        // Any pending attempt is removed first, so a close and an error arriving together schedule
        // one retry, not two.
        cancelReconnect();
        if (getSocketNeedReconnect()) {
            // The next attempt runs 5 seconds later; nothing is scheduled if a successful
            // reconnect has already cleared the need flag.
            postRunnableIntoSocketThread(mSocketReconnectRunnable, 5000L);
        }
    }

    //取消Socket 重连任务
    private void cancelReconnect() {
        removeRunnableFromSocketThread(mSocketReconnectRunnable);
    }

    //发送真正的消息格式
    private void sendMessageInternal(String message) {
        // Before configuration or after release nulls mSocketIO, the frame is dropped without
        // notice; otherwise it is also emitted as a SendMessageEvent before sending.
        if (mSocketIO != null) {
            RxToolKit.Emit(new GameEvent.SendMessageEvent("发送的数据\n" + message));
            printLog("Send Msg: " + message);
            mSocketIO.sendMessage(message);
        }
    }

    //发送Socket消息
    public void sendMessageActionMsg(String action, String data) {
        sendMessageActionMsg(MESSAGE, action, data);
    }

    //发送Socket消息
    public void sendMessageActionMsg(String type, String action, String data) {
        sendMessageInternal(decorateSendMessage(type, action, data));
    }

    //对发送的消息字符串进行修饰
    private String decorateSendMessage(String edType, String action, String data) {
        StringBuilder builder = new StringBuilder();
        // The frame is the character 2 followed by a JSON array of type, data string, token if
        // set, action, and ufo if set; the action's index therefore moves from 2 to 3 once a token
        // exists. Example: type message, action ping, no token or ufo gives 2 then [message, data,
        // ping].
        builder.append("2");
        JSONArray array = new JSONArray();
        array.put(edType);
        array.put(data);

        if (!TextUtils.isEmpty(getSocketMsgToken())) {
            array.put(getSocketMsgToken());
        }
        array.put(action);
        if (!TextUtils.isEmpty(mSocketUFO)) {
            array.put(mSocketUFO);
        }

        builder.append(array.toString());
        return builder.toString();
    }

    //Socket消息格式 可能包含的数字干预
    private String trimReceiveMsg(String rawMessage) {
        // Strips leading characters 0 through 8 so a numeric prefix before the JSON array is
        // removed; for example 42 followed by an array keeps just the array. An all-digit input
        // becomes empty and is rejected by the caller.
        String resultString = rawMessage;
        while (resultString.length() > 0) {
            char header = resultString.charAt(0);
            if ((header - '0') >= 0 && (header - '0') < 9) {
                resultString = resultString.substring(1);
            } else {
                break;
            }
        }
        return resultString;
    }

    //更新Delta
    private void updateDelta(long msgTime) {
        // msgTime is compared directly with local epoch milliseconds; the delta is negative when
        // the local clock runs ahead of the server.
        this.mServerTimeDelta = msgTime - System.currentTimeMillis();
    }

    //分析服务器返回的信息
    private void analyzeResultMessage(String rawMessage) {
        printLog("Receive Msg :" + rawMessage);
        if (rawMessage == null) {
            printLog("receive data is null");
            return;
        }
        String trim = trimReceiveMsg(rawMessage);
        try {
            if (TextUtils.isEmpty(trim)) {
                printLog("receive Server Msg is Empty");
                return;
            }
            // Expected frame: type, message JSON encoded as a string, then an optional token; a
            // non-string first or second element throws ClassCastException, which the catch below
            // prints and drops along with JSON errors.
            JSONArray array = new JSONArray(trim);
            String actionType = (String) array.get(0);
            String realMessage = (String) array.get(1);
            //存在第三个字段时，其为消息token
            if (array.length() > 2) {
                // A non-empty third element replaces the stored token used in later outgoing
                // frames.
                String token = (String) array.get(2);
                if (!TextUtils.isEmpty(token)) {
                    setSocketMsgToken(token);
                }
            }
            if (actionType.equals(RESPONSE)) {//服务器返回请求数据的响应
                ServerResponseEvent responseEvent = new ServerResponseEvent(mSocketIntent, new JSONObject(realMessage));
                // The task manager sees the response before observers and RxToolKit, and the
                // server time delta is refreshed from it.
                mEngineTaskManager.handleTask(responseEvent);
                updateDelta(responseEvent.getMsgTime());
                //发送回执
                String respondId = SocketEngineARQTask.OptRespondId(responseEvent.payload);
                if (!TextUtils.isEmpty(respondId)) {
                    JSONObject respondData = SocketEngineARQTask.CreateARQPayload(respondId);
                    sendMessageActionMsg("msg_respond", respondData, Utils.createMsgId());
                }
                // Observers are copied under the lock and called outside it, so an observer may
                // register or unregister during its callback without disturbing this loop.
                if (!mSocketEngineObservers.isEmpty()) {
                    List<SocketEngineObserver> observers;
                    synchronized (mSocketStatesLock) {
                        observers = new ArrayList<>(mSocketEngineObservers);
                    }
                    for (SocketEngineObserver observer : observers) {
                        observer.onServerResponseEvent(responseEvent);
                    }
                }
                // Responses bypass the boot cache and reach observers and RxToolKit even before
                // startPollMessage.
                postServerResponseEvent(responseEvent);
            } else if (actionType.equals(MESSAGE)) {
                ServerMessageEvent messageEvent = new ServerMessageEvent(mSocketIntent, new JSONObject(realMessage));
                mEngineTaskManager.handleTask(messageEvent);
                updateDelta(messageEvent.getMsgTime());
                //发送回执
                String respondId = SocketEngineARQTask.OptRespondId(messageEvent.payload);
                if (!TextUtils.isEmpty(respondId)) {
                    JSONObject respondData = SocketEngineARQTask.CreateARQPayload(respondId);
                    sendMessageActionMsg("msg_respond", respondData, Utils.createMsgId());
                }
                // connect_info and ufo messages are consumed here and never reach observers, the
                // cache or RxToolKit.
                if (messageEvent.type.equals(CONNECT_INFO)) {
                    if (TextUtils.isEmpty(getConnectId())) {
                        // Only the first connect id is stored here; later ones come from reconnect
                        // replies.
                        setSocketConnectId(messageEvent.payload.optString(CONNECT_ID));
                    }
                    if (mSocketEngineOpenListener != null) {
                        mSocketEngineOpenListener.onOpen();
                        mSocketEngineOpenListener = null;
                    }
                    if (mSocketEngineLifeCycleController != null) {
                        mSocketEngineLifeCycleController.onSocketConnectInfo();
                    }
                    // Clearing the error flag lets nativeRequestMessageInner send requests again.
                    setSocketError(false);
                    return;
                } else if (messageEvent.type.equals("ufo")) {
                    mSocketUFO = messageEvent.payload.optString("data");
                    return;
                }
                if (!isBootFinish()) {
                    // Cached until startPollMessage replays it through postMessageCache.
                    addMessageIntoCache(messageEvent);
                } else {
                    if (!mSocketEngineObservers.isEmpty()) {
                        List<SocketEngineObserver> observers;
                        synchronized (mSocketStatesLock) {
                            observers = new ArrayList<>(mSocketEngineObservers);
                        }
                        for (SocketEngineObserver observer : observers) {
                            observer.onServerMessageEvent(messageEvent);
                        }
                    }
                    postServerMessageEvent(messageEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求重连
    private void requestReconnect(String connectId) {
        mEngineTaskManager.endTaskForce(RECONNECT);
        // From here on, the first open after a drop has the need flag set and a connect id, which
        // is sent in the request below.
        printLog("requestReconnect " + connectId);
        JSONObject connect = new JSONObject();
        try {
            connect.put(CONNECT_ID, connectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //添加重连消息的监听
        mEngineTaskManager.addTask(RECONNECT, (code, result) -> {
            // Success path: resets the need flag, attempt count and error flag, then replaces the
            // stored connect id only when the reply's JSON result holds a non-empty one.
            requestSocketNeedReconnect(false);
            mSocketReconnectCount = 0;
            setSocketError(false);
            try {
                JSONObject json = new JSONObject(result);
                String connectId1 = json.optString(CONNECT_ID);
                if (!TextUtils.isEmpty(connectId1)) {
                    setSocketConnectId(connectId1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Observers see onSocketReConnectSuccess followed by onSocketConnect, and state event
            // 2 (connected) is posted or cached.
            if (!mSocketEngineObservers.isEmpty()) {
                for (SocketEngineObserver observer : mSocketEngineObservers) {
                    observer.onSocketReConnectSuccess();
                    observer.onSocketConnect();
                }
            }
            addOrPostEvent(new SocketConnectStateEvent(mSocketIntent, 2));
            requestSocketNeedReconnect(false);
            mSocketReconnectCount = 0;
            setSocketError(false);
            printLog("reconnect Success");

        }, (code, result) -> {
            // On failure the need flag and attempt count stay as they are, so the next close or
            // error keeps counting towards the limit; observers get code -1 and the posted event
            // carries -1.
            if (!mSocketEngineObservers.isEmpty()) {
                for (SocketEngineObserver observer : mSocketEngineObservers) {
                    observer.onSocketReConnectFailed(-1, "");
                }
            }
            addOrPostEvent(new ReConnectedFailedEvent(mSocketIntent, -1));
            printLog("reconnect Failed");
        });
        printLog("reconnect Start");
        if (!mSocketEngineObservers.isEmpty()) {
            for (SocketEngineObserver observer : mSocketEngineObservers) {
                observer.onSocketReConnectStart();
            }
        }
        // Sent straight through sendMessageActionMsg rather than nativeRequestMessageInner, so it
        // goes out even while isSocketError is true.
        sendMessageActionMsg(RECONNECT, connect, Utils.createMsgId());
    }

    //设置Socket 连接ID，在连接到SOcket之后获取
    private void setSocketConnectId(String connectId) {
        synchronized (mSocketConnectIdLock) {
            this.mSocketConnectId = connectId;
            printLog("setSocketConnectId " + connectId);
        }
    }

    //获取Socket 连接ID
    private String getConnectId() {
        synchronized (mSocketConnectIdLock) {
            String result = this.mSocketConnectId;
            printLog("getConnectId " + result);
            return result;
        }
    }

    //请求Socket重连
    private void requestSocketNeedReconnect(boolean need) {
        // Shares mSocketConnectIdLock with the connect id, so both reconnect fields are read and
        // written under the same lock.
        synchronized (mSocketConnectIdLock) {
            this.mSocketNeedReconnect = need;
            printLog("requestSocketNeedReconnect " + need);
        }
    }

    //是否需要Socket重连
    private boolean getSocketNeedReconnect() {
        synchronized (mSocketConnectIdLock) {
            boolean result = this.mSocketNeedReconnect;
            printLog("getSocketNeedReconnect " + result);
            return result;
        }
    }
    //-------------------------------负责Socket连接重连的业务  END-----------------------------------

    //----------------------释放Socket资源
    public void releaseDelay() {
        printLog("releaseDelay: ");
        // Waits one second, then posts release, which posts releaseInner again, so teardown runs
        // behind work already queued on the worker thread.
        postRunnableIntoSocketThread(() -> {
            release();
        }, 1000L);
    }

    //----------------------释放Socket资源
    public void release() {
        // Posted so teardown runs after requests already queued; if the worker thread is no longer
        // alive, nothing happens.
        postRunnableIntoSocketThread(() -> {
            releaseInner();
        });
    }

    private void releaseInner() {
        printLog("releaseInner: begin release");
        // The room duration is reported before anything is torn down.
        markReportEnd();
        reportSocketExit();
        stopHeart();
        if (mSocketIO != null) {
            mSocketIO.closeSocket();
            // The disconnect flag makes any close or error callback still queued return after
            // reporting instead of starting a reconnect.
            setSocketDisconnect(true);
            setSocketOpen(false);
            mSocketIO = null;
        }
        if (cache != null) {
            clearMessageCache();
            cache = null;
        }
        mEngineTaskManager.destroy();
        if (mARQTasks != null) {
            // Each ARQ task is destroyed before the map is dropped; afterwards addARQTask and
            // removeARQTask do nothing because the map is null.
            clearARQTask();
            mARQTasks = null;
        }
        mARQTaskActionList.clear();
        if (mSocketEngineLifeCycleController != null) {
            mSocketEngineLifeCycleController = null;
        }
        if (mSocketEngineOpenListener != null) {
            mSocketEngineOpenListener = null;
        }
        RxToolKit.UnRegister(mSocketKey);
        printLog("releaseInner: socket release finish");
        // For an owned thread this removes every pending runnable and quits the looper, so
        // heartbeats, reconnect attempts and later posts are dropped; an outside thread keeps
        // running.
        stopSocketThread();
        printLog("releaseInner: socket Thread stopped");
        // Observers are told last, after the thread is stopped, and are then removed.
        if (!mSocketEngineObservers.isEmpty()) {
            for (SocketEngineObserver observer : mSocketEngineObservers) {
                observer.onSocketRelease();
            }
            clearSocketEngineObserver();
        }
        printLog("report finish");
    }

    //Socket 发送Message消息(跟该节Callback的区别就是,该节不会被SocketEngineTaskManager包管理到)
    public void sendMessageActionMsg(String type, String action, JSONObject jsonObject, String id) {
        //对任务进行分发
        if (mARQTaskActionList.contains(action)) {
            // Only actions registered through registerARQTaskActions get an acknowledgement task;
            // it is created, given a new respond id, bound to the worker handler, started and
            // stored under its task id before the frame is sent.
            ReportEventUtils.reportTotalCount();
            //创建任务
            SocketEngineARQTask task = new SocketEngineARQTask(this, action, jsonObject, id);
            task.replaceRespondId();
            task.bindHandler(mSocketThreadHandler);
            task.startCheck();
            addARQTask(task);
        }
        // The data string is built from action, payload and id by
        // Utils.createSendMessageFromJsonToString, then wrapped by decorateSendMessage.
        sendMessageActionMsg(type, action, Utils.createSendMessageFromJsonToString(action, jsonObject, id));
    }

    public void sendMessageActionMsg(String action, JSONObject jsonObject, String id) {
        sendMessageActionMsg(MESSAGE, action, jsonObject, id);
    }

    //发布ServerMessage消息
    public void handleServerMessageDirect(ServerMessageEvent messageEvent) {
        // Feeds a message into the same delivery path as socket messages: cached before boot
        // finishes, otherwise given to observers and RxToolKit. The task manager, acknowledgement
        // and time delta are not involved.
        postRunnableIntoSocketThread(() -> {
            if (!isBootFinish()) {
                addMessageIntoCache(messageEvent);
            } else {
                if (!mSocketEngineObservers.isEmpty()) {
                    for (SocketEngineObserver observer : mSocketEngineObservers) {
                        observer.onServerMessageEvent(messageEvent);
                    }
                }
                postServerMessageEvent(messageEvent);
            }
        });
    }

    private String getCareType(String origin) {
        // Gives the task key under which a reply is awaited: for mini_game and global sockets the
        // key is the action plus _server, so enter becomes enter_server; for every other type the
        // action is used unchanged.
        if (TextUtils.equals(mSocketIntent, WEREWOLF) || TextUtils.equals(mSocketIntent, AUDIO)) {
            return origin;
        } else if (TextUtils.equals(mSocketIntent, MINI_GAME) || TextUtils.equals(mSocketIntent, GLOBAL)) {
            return origin + "_server";
        } else {
            return origin;
        }
    }

    //CallBack回执的Callback
    private void nativeRequestMessageInner(String type, String action, JSONObject message, SocketCallBack successCallback, SocketCallBack failedCallback, String socketTaskType, String msgId) {
        try {
            // A leave request marks the engine disconnected before anything else, even if it is
            // then rejected, so the close that follows does not start a reconnect.
            if (TextUtils.equals(action, "leave")) {
                setSocketDisconnect(true);
            }
            // While the connection is in error, the request is neither sent nor queued; only the
            // failure callback hears of it, with DEFAULT_ERROR and a network-unavailable string
            // resource.
            if (isSocketError) {
                if (failedCallback != null) {
                    failedCallback.invoke(SocketCallBack.DEFAULT_ERROR, MessageUtils.getString(R.string.network_is_unavailable));
                }
                return;
            }
            if (TextUtils.isEmpty(msgId)) {
                // An empty id gets a fresh one so the gift path below can register its task under
                // that id.
                msgId = Utils.createMsgId();
            }
            if (message == null) {
                // A null payload is sent as an empty JSON object.
                message = EMPTY_JSON;
            }
            // With at least one callback, the request is registered with the task manager before
            // the frame goes out.
            if (successCallback != null || failedCallback != null) {
                if (TextUtils.equals(action, "send_gift_v1") ||
                        TextUtils.equals(action, "send_card") ||
                        TextUtils.equals(action, "send_gift_card_v1") ||
                        TextUtils.equals(action, "send_gift_to_all_seat") ||
                        TextUtils.equals(action, "send_card_to_all_seat") ||
                        TextUtils.equals(action, "send_graffiti_gift_card") ||
                        TextUtils.equals(action, "send_gift_card_to_all_seat")) {
                    // Gift and card actions are registered with a 60 second value, the message id
                    // and the RESPONSE type.
                    mEngineTaskManager.addTask(getCareType(action), successCallback, failedCallback, 60 * 1000L, msgId, RESPONSE);
                    sendMessageActionMsg(type, action, message, msgId);
                } else if (TextUtils.equals(action, "enter")) {
                    //固定为enter 使用60秒
                    mEngineTaskManager.addTask(getCareType(action), successCallback, failedCallback, 60 * 1000L);
                    sendMessageActionMsg(type, action, message, msgId);
                } else {//普通追加消息
                    // Other actions pass 0 and the caller's task type, which is RESPONSE, MESSAGE
                    // or empty depending on the public method used.
                    mEngineTaskManager.addTask(getCareType(action), successCallback, failedCallback, 0L, socketTaskType);
                    sendMessageActionMsg(type, action, message, msgId);
                }
            } else {//单纯发送信息，不需要追加到任务队列
                // Without callbacks the frame is only sent, and nothing waits for a reply.
                sendMessageActionMsg(type, action, message, msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nativeRequestMessageInner(String action, JSONObject message, SocketCallBack successCallback, SocketCallBack failedCallback, String socketTaskType, String msgId) {
        nativeRequestMessageInner(MESSAGE, action, message, successCallback, failedCallback, socketTaskType, msgId);
    }

    //Socket发送Message消息(跟该节SendMessage的区别就是,该节会被SocketEngineTaskManager包管理到)
    /*      当successCallback或者failedCallback不为null的时候,意味着调用层需要通过SocketEngineTaskManager来
            管理发送消息的状态,因此nativeRequestMessageInner会将它处理的消息封装进SocketEngineTaskManager
     */
    public void nativeRequestResponseCallBack(String action, JSONObject message, SocketCallBack successCallback, SocketCallBack failedCallback) {
        postRunnableIntoSocketThread(() -> {
            // Posted to the worker thread; callbacks are registered with task type RESPONSE.
            nativeRequestMessageInner(action, message, successCallback, failedCallback, RESPONSE, "");
        });
    }

    public void nativeRequestMessageCallback(String action, JSONObject message, SocketCallBack successCallback, SocketCallBack failedCallback) {
        postRunnableIntoSocketThread(() -> {
            // Same as nativeRequestResponseCallBack, but the task type is MESSAGE.
            nativeRequestMessageInner(action, message, successCallback, failedCallback, MESSAGE, "");
        });
    }

    public void nativeRequestMessage(String type, String action, JSONObject jsonObject, SocketCallBack successCallback, SocketCallBack failedCallback, String socketTaskType, String msgId) {
        postRunnableIntoSocketThread(() -> {
            nativeRequestMessageInner(type, action, jsonObject, successCallback, failedCallback, socketTaskType, msgId);
        });

    }

    public void nativeRequestMessage(String action, JSONObject jsonObject, SocketCallBack successCallback, SocketCallBack failedCallback, String msgId) {
        postRunnableIntoSocketThread(() -> {
            // Passes an empty task type; an empty msgId is replaced in nativeRequestMessageInner.
            nativeRequestMessageInner(action, jsonObject, successCallback, failedCallback, "", msgId);
        });

    }

    public void nativeRequestMessage(String action, JSONObject jsonObject, SocketCallBack successCallback, SocketCallBack failedCallback) {
        // The empty message id here means one is generated later in nativeRequestMessageInner.
        nativeRequestMessage(action, jsonObject, successCallback, failedCallback, "");
    }

    /**
     * Has only getters, and its constructors are private, so instances come only from
     * createFromEnterResult.
     */
    public static class RoomInfo {
        private String roomId;
        private String roomType;
        private String roomChildType = "";
        private String roomPassword = "";

        private RoomInfo(String id, String type) {
            this(id, type, "");
        }

        private RoomInfo(String id, String type, String childType) {
            this(id, type, childType, "");
        }

        private RoomInfo(String id, String type, String childType, String password) {
            this.roomId = id;
            this.roomType = type;
            this.roomChildType = childType;
            this.roomPassword = password;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getRoomChildType() {
            return roomChildType;
        }

        public String getRoomPassword() {
            return roomPassword;
        }

        public static RoomInfo createFromEnterResult(EnterRoomResult result) {
            RoomInfo roomInfo = null;
            // Returns null for a null result; a non-null result with a null room throws
            // NullPointerException.
            if (result != null) {
                String roomId = result.room.room_id;
                String roomType = result.room.type;
                String roomChildType = result.room.child_type;
                String roomPassword = result.room.password;
                roomInfo = new RoomInfo(roomId, roomType, roomChildType, roomPassword);
            }
            return roomInfo;
        }
    }

    //------------管理异步线程 START-------------------------
    private void startSocketThread() {
        // The thread is named after the tag for logs; the handler is bound to its looper, so every
        // post runs on this one thread in order.
        mSocketThread = new HandlerThread(TAG + "_WorkerThread");
        mSocketThread.start();
        mSocketThreadHandler = new Handler(mSocketThread.getLooper());
    }

    private void postRunnableIntoSocketThread(Runnable runnable) {
        postRunnableIntoSocketThread(runnable, 0);
    }

    private void postRunnableIntoSocketThread(Runnable runnable, long deltaTime) {
        try {
            // Posts are dropped silently once the handler is nulled or the thread has quit; with
            // an owned thread that is the state after release.
            if (mSocketThreadHandler != null && mSocketThread != null && mSocketThread.isAlive()) {
                mSocketThreadHandler.postDelayed(runnable, deltaTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeRunnableFromSocketThread(Runnable runnable) {
        if (mSocketThreadHandler != null) {
            mSocketThreadHandler.removeCallbacks(runnable);
        }
    }

    private void removeAllRunnableFromSocketThread() {
        if (mSocketThreadHandler != null) {
            // Removes every pending runnable on this handler, including heartbeat, reconnect, open
            // check and queued requests, then nulls it so later posts are dropped.
            mSocketThreadHandler.removeCallbacksAndMessages(null);
            mSocketThreadHandler = null;
        }
    }

    private void stopSocketThread() {
        /*OutSide模式的HandlerThread不会被stop */

        if (!isOutSideThread) {
            removeAllRunnableFromSocketThread();
            if (mSocketThread != null) {
                // quit stops the looper without running queued work, and the field is nulled so
                // the liveness check in postRunnableIntoSocketThread fails.
                mSocketThread.quit();
                mSocketThread = null;
            }
        }
    }

    //------------管理异步线程   END-------------------------

    //------------管理heart业务逻辑 START-----------------

    private void startHeart() {
        if (mSocketThreadHandler != null) {
            // Removes any pending ping first so only one heartbeat chain runs.
            stopHeart();
            // Only schedules the chain, so the first ping goes out 20 seconds after open, not
            // right away.
            mSocketThreadHandler.post(() -> {
                postHeartEvent();
            });
            printLog("startHeart Beat");
        }
    }


    private void stopHeart() {
        if (mSocketThreadHandler != null) {
            mSocketThreadHandler.removeCallbacks(mHeartBeatRunnable);
            printLog("stopHeart Beat");
        }
    }

    private void postHeartEvent() {
        if (mSocketThreadHandler != null) {
            // The heartbeat runnable calls this again after each ping, giving one ping every 20
            // seconds.
            mSocketThreadHandler.postDelayed(mHeartBeatRunnable, 20 * 1000L);
        }
    }

    //----------------管理heart业务逻辑   END-----------------

    //--------------管理Message缓存业务逻辑 START----------
    private void addMessageIntoCache(ServerMessageEvent messageEvent) {
        if (cache != null) {
            // After release the cache is null and the event is dropped.
            cache.push(messageEvent);
        }
    }

    private void addOrPostEvent(Object event) {
        // Before boot finishes, state and failure events wait in the cache for postMessageCache;
        // afterwards they are emitted on RxToolKit and EventBus at once.
        if (isBootFinish()) {
            RxToolKit.Emit(event);
            EventBus.getDefault().post(event);
        } else {
            addEventIntoCache(event);
        }
    }

    private void addEventIntoCache(Object event) {
        if (cache != null) {
            cache.push(event);
        }
    }

    private void clearMessageCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    private void postMessageCache() {
        //消息队列准备消息
        if (!isBootFinish()) {
            return;
        }
        if (cache == null) {
            return;
        }
        // Drains until the cache is empty; each entry is dispatched by its class, and an entry of
        // any other class is popped and ignored.
        while (!cache.isEmpty()) {
            Object message = cache.pop();
            if (message instanceof ServerMessageEvent) {
                ServerMessageEvent messageEvent = (ServerMessageEvent) message;
                // Replayed messages go to RxToolKit before the observers, the reverse of the live
                // order in analyzeResultMessage.
                postServerMessageEvent(messageEvent);
                if (!mSocketEngineObservers.isEmpty()) {
                    for (SocketEngineObserver observer : mSocketEngineObservers) {
                        observer.onServerMessageEvent(messageEvent);
                    }
                }
            } else if (message instanceof SocketConnectStateEvent) {
                RxToolKit.Emit(message);
                EventBus.getDefault().post(message);
                SocketConnectStateEvent stateEvent = (SocketConnectStateEvent) message;
                // The event is always emitted, but observer callbacks run only for events tagged
                // with this engine's type: code 1 calls onSocketDisConnect, code 2 calls
                // onSocketConnect, and other codes call nothing.
                if (!TextUtils.equals(stateEvent.getIntent(), mSocketIntent)) continue;
                int stateCode = stateEvent.getAction();
                switch (stateCode) {
                    case 1: {
                        if (!mSocketEngineObservers.isEmpty()) {
                            for (SocketEngineObserver observer : mSocketEngineObservers) {
                                observer.onSocketDisConnect();
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (!mSocketEngineObservers.isEmpty()) {
                            for (SocketEngineObserver observer : mSocketEngineObservers) {
                                observer.onSocketConnect();
                            }
                        }
                        break;
                    }
                }
            } else if (message instanceof ReConnectedFailedEvent) {
                RxToolKit.Emit(message);
                EventBus.getDefault().post(message);
                if (!mSocketEngineObservers.isEmpty()) {
                    for (SocketEngineObserver observer : mSocketEngineObservers) {
                        // Replayed failures pass the event's own code, 0 after the retry limit or
                        // -1 after a failed reconnect reply, together with a disconnect string
                        // resource.
                        observer.onSocketReConnectFailed(((ReConnectedFailedEvent) message).getCode(), MessageUtils.getString(R.string.str_voice_leave_by_disconnect));
                    }
                }
            } else if (message instanceof ServerResponseEvent) {
                ServerResponseEvent responseEvent = (ServerResponseEvent) message;
                postServerResponseEvent(responseEvent);
                if (!mSocketEngineObservers.isEmpty()) {
                    for (SocketEngineObserver observer : mSocketEngineObservers) {
                        observer.onServerResponseEvent(responseEvent);
                    }
                }
            }
        }
    }

    private void postServerMessageEvent(ServerMessageEvent event) {
        // Server messages and responses are emitted only on RxToolKit, not on EventBus.
        RxToolKit.Emit(event);
    }

    private void postServerResponseEvent(ServerResponseEvent event) {
        RxToolKit.Emit(event);
    }

    //--------------管理Message缓存业务逻辑   END----------

    public void printLog(String message) {
        // Each line carries the thread, socket type and instance hash, so several engines can be
        // told apart in one log.
        PLog.d(TAG, "Thread[" + ToolKit.GetThreadInfo() + "]:[" + mSocketIntent + "]:[" + hashCode() + "]:" + message);
    }

    //添加一个ARQTask
    public void addARQTask(SocketEngineARQTask task) {
        if (mARQTasks != null) {
            // Keyed by task id, so a task with the same id replaces the earlier entry; ignored
            // after release because the map is null.
            mARQTasks.put(task.getTaskId(), task);
        }
    }

    public void clearARQTask() {
        // Each task's destroyOutSide runs before the map is emptied.
        ToolKit.travelMap(mARQTasks, (k, v) -> {
            v.destroyOutSide();
        });
        mARQTasks.clear();
    }

    //移除一个ARQTask
    public void removeARQTask(SocketEngineARQTask task) {
        // Ignores a null task and calls made after release has nulled the map.
        if (task != null && mARQTasks != null) {
            printLog("AROTask remove [" + task.getTaskId() + "]");
            mARQTasks.remove(task.getTaskId());
        }
    }

    public void setBootFinish(boolean finish) {
        // Guarded by mSocketStatesLock because this public setter may run on any thread while the
        // worker thread reads the flag.
        synchronized (mSocketStatesLock) {
            isBootFinish = finish;
        }
    }

    private boolean isBootFinish() {
        synchronized (mSocketStatesLock) {
            return isBootFinish;
        }
    }

    public void setSocketError(boolean error) {
        synchronized (mSocketStatesLock) {
            // Set true on close or error, false on connect_info or a successful reconnect; read
            // before every callback request.
            isSocketError = error;
            printLog("setSocketError " + isSocketError);
        }
    }

    public boolean isSocketError() {
        synchronized (mSocketStatesLock) {
            return isSocketError;
        }
    }

    public void setSocketOpen(boolean open) {
        synchronized (mSocketStatesLock) {
            isOpen = open;
            printLog("setSocketOpen " + open);
        }
    }

    public boolean isSocketOpen() {
        synchronized (mSocketStatesLock) {
            boolean open = isOpen;
            printLog("isSocketOpen " + open);
            return open;
        }
    }

    public void setSocketDisconnect(boolean disconnect) {
        synchronized (mSocketStatesLock) {
            // Also set by a leave request; nothing in this class sets it back to false, so a
            // released or left engine stays disconnected.
            isDisConnected = disconnect;
            printLog("setSocketDisconnect " + disconnect);
        }
    }

    public boolean isDisConnected() {
        synchronized (mSocketStatesLock) {
            return isDisConnected;
        }
    }

    //---------------Socket的事件回调接口
    public interface SocketEngineObserver {

        //服务器返回消息
        void onServerMessageEvent(ServerMessageEvent messageEvent);

        //服务器返回请求消息
        void onServerResponseEvent(ServerResponseEvent messageEvent);

        //Socket失去连接
        void onSocketDisConnect();

        //Socket连接成功
        void onSocketConnect();

        //Socket释放
        void onSocketRelease();

        //Socket 重连开始
        void onSocketReConnectStart();

        //Socket 重连成功
        void onSocketReConnectSuccess();

        //Socket 重连失败
        void onSocketReConnectFailed(int code, String message);

    }

    //--------------Socket的生命周期调用接口
    public interface SocketEngineLifeCycleListener {

        //Socket 开启
        boolean onSocketOpen();

        //Socket服务器BootFinish
        boolean onSocketConnectInfo();

        //Socket 开启错误
        boolean onSocketOpenError();

        //Socket错误
        boolean onSocketError();

        //Socket关闭
        boolean onSocketClose();

    }

    //-------------Engine引擎开启的回调接口
    public interface SocketEngineOpenListener {

        //引擎开启成功
        void onOpen();

        //引擎开启失败
        void onError();
    }
}
