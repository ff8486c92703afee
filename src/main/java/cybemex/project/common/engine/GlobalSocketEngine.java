/*
 * Keeps one app-wide socket connection alive. It asks the /server/get endpoint for a socket
 * address, opens a SocketEngine to it, sends an "enter" message once the engine reports connection
 * info, and then passes server events to a bound observer and to registered handlers. State
 * changes and event callbacks are posted to one private HandlerThread, so isInit, mCurProcessState
 * and the handler list change in order on that thread. mCurProcessState is a bit set that records
 * how far setup got and which step failed; every failure clears isInit and calls retry, which
 * after three seconds repeats either the server lookup or the socket setup depending on those
 * bits. The public send helpers build small JSON payloads for invites, private rooms, money and
 * chat, and send them over the same socket.
 */
package cybemex.project.common.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.TimeZoneToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cybemex.project.MainApplication;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.GameEnterRoom;
import cybemex.project.common.model.ServerGet;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enum with one constant acts as a process-wide singleton; its initializers and constructor run
 * once, on whichever thread first touches INSTANCE.
 */
public enum  GlobalSocketEngine {
    INSTANCE;
    private static final String TAG = "GlobalSocketEngine";
    /**
     * The single optional observer set by bindGlobalService; it receives each server event before
     * the registered handlers do.
     */
    private SocketEngine.SocketEngineObserver mGlobalSocketObserver;
    private SocketEngine mSocketEngine;
    /**
     * The in-flight /server/get request; initWithOutServer cancels it before starting another, so
     * this class keeps at most one outstanding.
     */
    private RequestTask mServerGetRequest = null;
    /**
     * True once /server/get succeeds or the enter message is acknowledged; initWithOutServer
     * returns early while it is set, and every failure path clears it so the next retry can
     * proceed.
     */
    boolean isInit = false;
    /**
     * Set by destroy and cleared only by clearState; while true, retry does nothing and a late
     * /server/get reply is dropped.
     */
    private boolean isDestroy = false;

    /**
     * Each state is its own bit so mCurProcessState can hold several at once, e.g. a lookup that
     * succeeded followed by a socket enter that failed is 1|2|8|32 = 43.
     */
    private static final int PROCESS_NONE = 0;
    private static final int PROCESS_SERVER_GET = 1;
    private static final int PROCESS_SERVER_GET_SUCCESS = 1 << 1;
    private static final int PROCESS_SERVER_GET_ERROR = 1 << 2;
    private static final int PROCESS_SOCKET_ENTER = 1 << 3;
    private static final int PROCESS_SOCKET_ENTER_SUCCESS = 1 << 4;
    private static final int PROCESS_SOCKET_ENTER_ERROR = 1 << 5;
    /**
     * Only initWithOutServer, the /server/get callbacks and clearState assign it outright; the
     * socket steps OR bits in, so earlier flags stay set until the next server lookup.
     */
    int mCurProcessState = PROCESS_NONE;


    private SocketEngineConfig mSocketEngineConfig = null;
    /**
     * Delay in milliseconds between a reported failure and the next attempt.
     */
    private final long mRetryDelayTime = 3 * 1000;
    private Runnable mRetryRunnable = () -> {
        if(isDestroy) {
            return;
        }
        // PROCESS_NONE means no lookup has run since construction or clearState, so setup starts
        // from the server lookup.
        if(mCurProcessState == PROCESS_NONE) {
            printLog("socket enter retry because socket config is null at begin");
            initWithOutServer();
            return;
        }
        // Checked before the server-get bit, so state 43 rebuilds the socket from the stored
        // config if one exists and otherwise repeats the lookup.
        if((mCurProcessState & PROCESS_SOCKET_ENTER_ERROR) != PROCESS_NONE) {
            printLog("socket enter retry");
            if (mSocketEngineConfig != null) {
                initWithServer(mSocketEngineConfig);
            } else {
                initWithOutServer();
            }
            return;
        }

        // A failed lookup leaves 1|4 = 5: 5 & 32 is zero and 5 & 4 is not, so the lookup is
        // repeated; an empty config after a good lookup gives 1|2|4 = 7 and also lands here.
        if((mCurProcessState & PROCESS_SERVER_GET_ERROR) != PROCESS_NONE) {
            printLog("server get retry");
            initWithOutServer();
            return;
        }
    };


    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    private List<GlobalSocketHandler> mSocketHandler = new ArrayList<>();

    public ConversationMsgWrapper params;

    /**
     * Field initializers, including mThreadChecker and mServerGetPayload declared further down,
     * run before this body, so threadChecker posts a non-null runnable.
     */
    GlobalSocketEngine() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        printLog("[GlobalSocketEngine] thread has start");
        threadChecker();
    }

    /**
     * A heartbeat that logs and reposts itself every five seconds, so it keeps running for the
     * life of the handler thread, including after destroy.
     */
    private Runnable mThreadChecker = () -> {
        printLog("[GlobalSocketEngine] thread is living");
        threadChecker();
    };

    private void threadChecker() {
        mHandler.postDelayed(mThreadChecker, 5 * 1000);
    }

    /**
     * Only logs, but calling it forces INSTANCE to be constructed, which starts the handler thread
     * and the heartbeat.
     */
    public void setUp() {
        printLog("setUp()");
    }

    /**
     * The assignment is posted so it is ordered with event dispatch; events queued before it still
     * reach the previous observer.
     */
    public void bindGlobalService(SocketEngine.SocketEngineObserver observer) {
        post(() -> {
            mGlobalSocketObserver = observer;
        });
    }

    public void unBindGlobalService() {
        post(() -> {
            mGlobalSocketObserver = null;
        });
    }

    /**
     * Tasks run one at a time on the handler thread, in the order they were posted.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelay(Runnable runnable, long time) {
        mHandler.postDelayed(runnable,time);
    }

    /**
     * Removing any pending retry first collapses several failures into one attempt, e.g.
     * onSocketError followed by onSocketClose schedules a single retry three seconds after the
     * later one.
     */
    final void retry() {
        if(isDestroy) {
            return;
        }
        mHandler.removeCallbacks(mRetryRunnable);
        postDelay(mRetryRunnable, mRetryDelayTime);
    }

    public boolean isSocketExist(){
        if(mSocketEngine != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * A missing engine counts as an error, so this returns true both before setup and after
     * destroy.
     */
    public boolean isSocketError(){
        if(mSocketEngine == null){
            return true;
        }else{
           return mSocketEngine.isSocketError();
        }
    }

    public long getServerCurTime() {
        // Copied to a local because the field is replaced on the handler thread while this may run
        // on any thread; the null check and the call then use the same engine, and without one the
        // device clock is returned.
        SocketEngine engine = mSocketEngine;
        if (engine != null) {
            return engine.getServerTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Posted, so requests and sends queued earlier still run first; after it, retry and the
     * /server/get success handler stop acting.
     */
    public void destroy() {
        post(() -> {
            printLog("begin socket engine destroy");
            isDestroy = true;
            isInit = false;
            mSocketEngineConfig = null;
            releaseSocket();
            printLog("end socket engine destroy");
        });
    }

    /**
     * Must run after destroy before a new initWithOutServer can finish, since isDestroy stays true
     * until here; resetting to PROCESS_NONE makes a later retry start from the server lookup.
     */
    public void clearState() {
        post(() -> {
            isDestroy = false;
            isInit = false;
            mCurProcessState = PROCESS_NONE;
            printLog("clear global socket state");
        });
    }

    /**
     * Asks the server for a socket address and, on success, hands the reply to initWithServer;
     * every failure returns here through retry.
     */
    public void initWithOutServer() {
        post(() -> {
            if(isInit) {
                printLog("initWithOutServer: has init");
                return;
            }
            printLog("initWithOutServer: ");
            // Cancelling the old request keeps a stale reply from starting a second setup.
            if(mServerGetRequest != null) {
                mServerGetRequest.cancel();
                mServerGetRequest = null;
            }
            // Assigned rather than ORed, which drops any socket-enter bits left from an earlier
            // round.
            mCurProcessState = PROCESS_SERVER_GET;
            // The token and user_id are read on each call; the level was set once when INSTANCE
            // was created.
            try {
                mServerGetPayload.put("user_id", GlobalUserState.getGlobalState().getUserId());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            mServerGetRequest  = RequestTask
                    .create()
                    .request("/server/get")
                    .isGet(false)
                    .withToken(GlobalUserState.getGlobalState().getToken())
                    .load(mServerGetPayload)
                    .action(new RequestTaskCallBack(){

                        @Override
                        public void onSuccess(final String reply) {
                            // The network callback is re-posted so its state changes happen on the
                            // handler thread.
                            post(() -> {
                                if (isDestroy) {
                                    return;
                                }
                                // isInit is set before the socket exists, so an initWithOutServer
                                // call made while the socket is being built returns early.
                                mCurProcessState = PROCESS_SERVER_GET | PROCESS_SERVER_GET_SUCCESS;
                                isInit = true;
                                printLog("server/get success ");
                                try {
                                    ServerGet serverGet = GsonTurnToolKit.turn(reply, ServerGet.class);
                                    SocketEngineConfig socketEngineConfig = new SocketEngineConfig();
                                    socketEngineConfig.type = serverGet.type;
                                    socketEngineConfig.level = serverGet.level;
                                    socketEngineConfig.server = serverGet.server;
                                    socketEngineConfig.extraData = serverGet.extraData;
                                    socketEngineConfig.et = serverGet.et;
                                    initWithServer(socketEngineConfig);
                                } catch (Exception ex) {
                                    // A reply that fails to parse adds the server-get error bit to
                                    // 3, giving 7, so the retry repeats the lookup.
                                    ex.printStackTrace();
                                    isInit = false;
                                    mCurProcessState |= PROCESS_SERVER_GET_ERROR;
                                    retry();
                                }
                            });
                        }

                        @Override
                        public void onFailed(final int errorCode, final String errorMsg) {
                            printLog(errorMsg);
                            //resets
                            post(() -> {
                                isInit = false;
                                // onFailed and onError both replace the state with 1|4 = 5 and
                                // schedule a lookup retry.
                                mCurProcessState = PROCESS_SERVER_GET | PROCESS_SERVER_GET_ERROR;
                                retry();
                            });


                        }

                        @Override
                        public void onError(final Exception ex) {
                            PLog.e(TAG, "", ex);
                            //resets
                            post(() -> {
                                isInit = false;
                                mCurProcessState = PROCESS_SERVER_GET | PROCESS_SERVER_GET_ERROR;
                                retry();
                            });

                        }
                    })
                    .build();
            mServerGetRequest.execute();
        });

    }

    public void initWithServer(SocketEngineConfig config) {
        post(() -> {
            printLog("initWithServer: ");
            // A null config or empty server address is treated as a failed lookup rather than
            // passed on to initSocket.
            if(config == null || TextUtils.isEmpty(config.server)) {
                isInit = false;
                mCurProcessState |= PROCESS_SERVER_GET_ERROR;
                retry();
                return;
            }
            initSocket(config);
        });
    }

    public void updateSocketIsFront(boolean isFront){
        post(() -> {
           try {
               if(mSocketEngine != null){
                   mSocketEngine.updateSocketIsFront(isFront);
               }
           }catch (Exception e){
               e.printStackTrace();
           }
        });
    }


    /**
     * An empty or null string sends an empty object; text that is not valid JSON, e.g. "abc",
     * throws in the JSONObject constructor and nothing is sent.
     */
    public void sendMessage(String type,String state) {
        if(TextUtils.isEmpty(state)){
            sendMessage(type,new JSONObject());
        }else {
            try {
                sendMessage(type,new JSONObject(state));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessage(String type,JSONObject state) {
        post(()-> {
            // Sends are silently dropped while no engine exists, such as before setup or after
            // destroy.
            if(mSocketEngine != null) {
                try{
                    mSocketEngine.nativeRequestMessage(type,state,null,null);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void sendMessage(String type, JSONObject state, SocketCallBack success, SocketCallBack fail) {
        post(() -> {
            // With no engine, neither the success nor the fail callback is ever called.
            if(mSocketEngine != null) {
                mSocketEngine.nativeRequestMessage(type,state,success,fail);
            }
        });
    }

    public void sendMessage(String type, JSONObject state,
                            SocketCallBack success , SocketCallBack fail, String game_name) {
        post(() -> {
            if (mSocketEngine != null) {
                mSocketEngine.nativeRequestMessage(type, state, success, fail, game_name);
            }
        });
    }

    /**
     * Adds and removes are posted so the list changes only on the handler thread, where it is
     * iterated; a handler that removes itself inside a callback is removed after the current loop.
     * Duplicates are not filtered, so a handler added twice gets each event twice.
     */
    public void addHandler(GlobalSocketHandler handler) {
        post(()-> {
            mSocketHandler.add(handler);
        });
    }

    public void removeHanlder(GlobalSocketHandler handler) {
        post(()-> {
            // List.remove drops only the first matching entry.
            mSocketHandler.remove(handler);
        });
    }

    /**
     * Sends the prepared enter payload; the server's reply decides whether setup is complete.
     */
    private void enterSocket(JSONObject state) {
        post(()-> {
            if(mSocketEngine != null) {
                mSocketEngine.nativeRequestMessage("enter",state,
                        (type,data)->{
                            post(()-> {
                                // On success, setup is marked done, each handler hears
                                // onSocketOpen, and then ApiNewEvocation is called with the
                                // current user id unless isJustlog is true.
                                isInit = true;
                                mCurProcessState |= PROCESS_SOCKET_ENTER_SUCCESS;
                                for(GlobalSocketHandler handler : mSocketHandler) {
                                    handler.onSocketOpen();
                                }
                                if(!MainApplication.getInstance().isJustlog()){
                                    String userId = GlobalUserState.getGlobalState().getUserId();
                                    ApiManager.ApiNewEvocation(userId);
                                }
                            });

                        }
                        ,(type,data)-> {
                            post(()-> {
                                printLog("onOpen: " + data);
                                // An enter failure clears isInit and relies on the retry
                                // path.
                                isInit = false;
                                mCurProcessState |= PROCESS_SOCKET_ENTER_ERROR;
                                retry();
                            });

                        });
            }
        });
    }

    /**
     * Reached only through initWithServer's posted task, so it runs on the handler thread.
     */
    private void initSocket(final SocketEngineConfig config) {
        // After a good lookup this turns 3 into 11.
        mCurProcessState |= PROCESS_SOCKET_ENTER;
        // The previous engine is released before a new one is built, so this class holds one
        // engine at a time.
        releaseSocket();
        try {
            GameEnterRoom  gameEnterRoom = new GameEnterRoom();
            GameEnterRoom.GameEnterRoomItem  user = new GameEnterRoom.GameEnterRoomItem();
            user.id = GlobalUserState.getGlobalState().getUserId();
            user.name = GlobalUserState.getGlobalState().getUserName();
            user.sex = GlobalUserState.getGlobalState().getUserSex();
            user.avatar = GlobalUserState.getGlobalState().getUserIcon();

            GameEnterRoom.GameExtra extra = new GameEnterRoom.GameExtra();
            extra.pt = "android";
            extra.sv = Integer.parseInt("135");
            extra.tz = TimeZoneToolKit.GetCurrentTimeZone();
            extra.v = 202302151;
            extra.lg = Locale.getDefault().getLanguage();
            gameEnterRoom.room_id = "";
            gameEnterRoom.password = "";
            gameEnterRoom.token = GlobalUserState.getGlobalState().getToken();
            gameEnterRoom.type = config.type;
            gameEnterRoom.user = user;
            gameEnterRoom.extra = extra;

            mSocketEngine = new SocketEngine(TAG,"global", config.et,mHandler,mHandlerThread);
            mSocketEngine.setSocketMaxReconnectCount(Integer.MAX_VALUE);
            mSocketEngine.setSocketMsgToken(config.extraData);
            mSocketEngine.setSocketUrl(config.server, config.type, "","/connector");
            mSocketEngine.setBootFinish(true);

            // The enter payload is serialized once, through Gson and then org.json, and the same
            // object is sent each time this engine reports connection info.
            final JSONObject sendJson = new JSONObject(GsonHelper.getGson().toJson(gameEnterRoom));

            mSocketEngine.setSocketEngineLifeCycleListener(new SocketEngine.SocketEngineLifeCycleListener() {
                @Override
                public boolean onSocketOpen() {
                    post(()-> {
                        printLog("onSocketOpen");
                    });
                    return true;
                }

                @Override
                public boolean onSocketOpenError() {
                    post(()-> {
                        printLog("onSocketOpenError");
                        isInit = false;
                        mCurProcessState |= PROCESS_SOCKET_ENTER_ERROR;
                        retry();
                    });
                    return true;
                }

                @Override
                public boolean onSocketConnectInfo() {
                    post(()-> {
                        printLog("onSocketConnectInfo");//连接OK
                        // The enter message goes out only after the engine reports connection
                        // info, not when the socket first opens.
                        enterSocket(sendJson);
                    });
                    return true;
                }

                @Override
                public boolean onSocketError() {
                    post(()-> {
                        printLog("onSocketError");
                        isInit = false;
                        // Like open errors and closes, this adds bit 32, so the next retry
                        // rebuilds the socket.
                        mCurProcessState |= PROCESS_SOCKET_ENTER_ERROR;
                        retry();
                    });
                    return true;
                }

                @Override
                public boolean onSocketClose() {
                    post(()-> {
                        printLog("onSocketClose");
                        isInit = false;
                        mCurProcessState |= PROCESS_SOCKET_ENTER_ERROR;
                        // Handlers hear onSocketClose before the retry is scheduled.
                        for(GlobalSocketHandler handler : mSocketHandler) {
                            handler.onSocketClose();
                        }
                        retry();
                    });
                    return true;
                }
            });

            // Only the two event methods do work here; connection changes reach this class through
            // the lifecycle listener above.
            mSocketEngine.addSocketEngineObserver(new SocketEngine.SocketEngineObserver(){

                @Override
                public void onSocketConnect() {

                }

                @Override
                public void onSocketDisConnect() {

                }

                @Override
                public void onSocketReConnectStart() {

                }

                @Override
                public void onSocketReConnectSuccess() {

                }

                @Override
                public void onSocketReConnectFailed(int try_delay, String error_msg) {

                }

                @Override
                public void onSocketRelease() {

                }

                @Override
                public void onServerMessageEvent(ServerMessageEvent event) {
                    post(()-> {
                        // Interceptors are asked first; if any returns true, neither the bound
                        // observer nor any handler's onServerMessageEvent sees the event.
                        if(interceptServerMessageEvent(event)) {
                            return;
                        }
                        if(mGlobalSocketObserver != null) {
                            mGlobalSocketObserver.onServerMessageEvent(event);
                        }
                        for(GlobalSocketHandler handler : mSocketHandler) {
                            handler.onServerMessageEvent(event);
                        }
                    });

                }

                @Override
                public void onServerResponseEvent(ServerResponseEvent event) {
                    post(()-> {
                        // The same intercept rule as for server messages applies to responses.
                        if(interceptServerResponseEvent(event)) {
                            return;
                        }
                        if(mGlobalSocketObserver != null) {
                            mGlobalSocketObserver.onServerResponseEvent(event);
                        }
                        for(GlobalSocketHandler handler : mSocketHandler) {
                            handler.onServerResponseEvent(event);
                        }
                    });
                }
            });

            mSocketEngine.openSocketEngine("","");
        }catch (Exception ex) {
            printLog("Exception :" + ex.getMessage());
            isInit = false;
            mCurProcessState |= PROCESS_SOCKET_ENTER_ERROR;
            retry();
        }
    }

    private boolean interceptServerMessageEvent(ServerMessageEvent event) {
        boolean ret = false;
        for(GlobalSocketHandler handler : mSocketHandler) {
            // Uses |= rather than a short-circuit, so every handler's intercept method runs even
            // after one returns true; an empty list intercepts nothing.
            ret |= handler.onInterceptServerMessageEvent(event);
        }
        return ret;
    }

    private boolean interceptServerResponseEvent(ServerResponseEvent event) {
        boolean ret = false;
        for(GlobalSocketHandler handler : mSocketHandler) {
            ret |= handler.onInterceptServerResponseEvent(event);
        }
        return ret;
    }

    private void releaseSocket() {
        if(mSocketEngine != null) {
            mSocketEngine.release();
            // Clearing the field after release makes later sends no-ops and isSocketExist false.
            mSocketEngine = null;
        }
    }

    final void printLog(String msg) {
        // Each line carries the thread name, which shows whether the code ran on the handler
        // thread named after TAG.
        PLog.i(TAG, "Thread["+Thread.currentThread().getName()+"]:" + msg);
    }


    /**
     * Instance initializers run during enum construction, so user_id is the one known when
     * INSTANCE was first touched. initWithOutServer refreshes it before each request.
     */
    private  JSONObject mServerGetPayload = new JSONObject();
    {
        // A failure here is caught so enum construction still completes, possibly with a partial
        // payload.
        try {
            mServerGetPayload.put("user_id",GlobalUserState.getGlobalState().getUserId());
            mServerGetPayload.put("level","lobby");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void sendInviteCancel() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same cancel type as sendCancelPrivateRoomInvite, but sent as play_mini_game instead
            // of pri_room.
            jsonObject.put("type","cancel_invite");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("play_mini_game",jsonObject);
    }

    public void sendPrivateRoomSytarex(String targetUserId, long waitTimer) {
        // Empty or tourist target ids are dropped before anything is built or sent.
        if (TextUtils.isEmpty(targetUserId) || Utils.checkUserIdIsTourist(targetUserId)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "invite");
            jsonObject.put("room_type", "privacy_double");
            jsonObject.put("target_user_id", targetUserId);
            jsonObject.put("wait_timer", waitTimer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendMessage("pri_room", jsonObject);
    }

    public void sendAcceptPrivateRoomSytarex(String inviteUserId){
        if (TextUtils.isEmpty(inviteUserId) || Utils.checkUserIdIsTourist(inviteUserId)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","accept_invite");
            jsonObject.put("room_type","privacy_double");
            jsonObject.put("invite_user_id",inviteUserId);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        sendMessage("pri_room",jsonObject);
    }

    public void sendCancelPrivateRoomInvite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "cancel_invite");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessage("pri_room", jsonObject);
    }

    public void sendPrivateRoomRefuseInvite(String userId) {
        if (TextUtils.isEmpty(userId) || Utils.checkUserIdIsTourist(userId)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","refuse_invite");
            jsonObject.put("room_type","privacy_double");
            jsonObject.put("invite_user_id",userId);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("pri_room",jsonObject);
    }

    public void sendInvite(String type,Long waitTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","invite");
            jsonObject.put("game_type",type);
            // Android's JSONObject.put removes the key for a null value, so a null waitTime leaves
            // wait_timer out.
            jsonObject.put("wait_timer",waitTime);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("play_mini_game",jsonObject);
    }

    public void sendAccept(String type ,String inviteUserId,String uuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","accept_invite");
            jsonObject.put("game_type",type);
            jsonObject.put("invite_user_id",inviteUserId);
            jsonObject.put("uuid",uuid);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("play_mini_game",jsonObject);
    }

    public void getMoneyInfo(int state) {
        JSONObject jsonObject = new JSONObject();
        // The state is nested, giving {"type":"user_money_changed","data":{"state":state}} sent as
        // notify.
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("type","user_money_changed");
            data.put("state",state);
            jsonObject.put("data",data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("notify",jsonObject);
    }

    public void getLastChatMsg(String tid) {
        // An empty tid sends nothing; cType is always 1 here.
        if (TextUtils.isEmpty(tid)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", tid);
            jsonObject.put("cType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("cs_get_p2p_info", jsonObject);
    }

    public void getChangeMsg(String tid, String cov_data_id, ConversationMsg.Data.Params params) {
        // Only params is null-checked; a null tid or cov_data_id is simply left out of the object.
        if (params == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject json = GsonTurnToolKit.turnToJsonObject(params);
            jsonObject.put("tid", tid);
            jsonObject.put("cov_data_id", cov_data_id);
            jsonObject.put("params", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("cs_change_cov_data_params", jsonObject);
    }


    /**
     * A plain holder set and read directly by callers; nothing in this class uses it, and it does
     * not go through the handler thread.
     */
    public void setParams(ConversationMsgWrapper params) {
        this.params = params;
    }

    public ConversationMsgWrapper getParams() {
        return params;
    }
}
