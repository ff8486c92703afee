/*
 * Runs one mini-game session. The activity reads a MiniGameLaunch handed over through
 * TransportHelper and builds a MiniGameContext that both a prepare view and a web-based game view
 * share, and it reacts to the context's callbacks through an anonymous MiniGameProcess. The
 * prepare view steps through loading-resource, loading, matching and matched stages until a
 * server-ready or DOM-show callback swaps it for the game view. Game pages load from a remote URL
 * or from a locally prepared package, and "console" mode is a single-player branch that starts the
 * game itself and times it on the device. Event-bus subscriptions and socket events funnel into
 * the context's posting queue, and releaseAndFinish tears everything down before finishing and
 * optionally returning to the game list or the room the user came from.
 */
package cybemex.project.minigame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.safedk.android.utils.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.UserMonitor;
import cybemex.project.chat.utils.BluetoothPermissionUtil;
import cybemex.project.common.NotificationCenter;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.activity.RoomSafeActivity;
import cybemex.project.common.db.model.MiniGameAiRecord;
import cybemex.project.common.dialog.ICountDownDialog;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IWhisperRoomContext;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.minigame.dialog.MiniGameConsoleFinishDialog;
import cybemex.project.minigame.dialog.MiniGameFinishDialog;
import cybemex.project.minigame.event.MiniGameChangeGameEvent;
import cybemex.project.minigame.event.MiniGameFinishEvent;
import cybemex.project.minigame.event.MiniGameLaunchFinishEvent;
import cybemex.project.minigame.manager.EmptyMiniGameLoadObserver;
import cybemex.project.minigame.manager.MiniGameManager;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.minigame.model.MiniGameNotify;
import cybemex.project.minigame.model.MiniGameOver;
import cybemex.project.minigame.model.MiniGameOverForConsole;
import cybemex.project.minigame.model.MiniGameReplay;
import cybemex.project.minigame.model.MiniGameStartGameForConsole;
import cybemex.project.minigame.utils.MiniGameUtils;
import cybemex.project.minigame.view.MiniGamePrepareView;
import cybemex.project.minigame.view.MiniGameView;
import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context is constructed with this activity as its controller, which supplies
 * runOnUiThreadSafely and forceDestroy to it.
 */
public class MiniGameActivity extends RoomSafeActivity implements MiniGameContextController {
    private static final String TAG = "MiniGameActivity";
    private MiniGamePrepareView mGamePrepareView;
    private MiniGameView mGameView;
    private View mBackView;
    private MiniGameContext mMiniGameContext;
    private MiniGameLaunch mMiniGameLaunch;
    private RxPermissions mRxPermissions;
    private View mExitView;
    /**
     * Number of reloads tried after load errors in the resource-loading stage; it is reset to 0 by
     * a successful first load finish or after giving up.
     */
    private int mRetryCount = 0;
    /**
     * With a limit of 3, errors arriving at counts 0, 1 and 2 each trigger a reload, and the
     * fourth error, at count 3, forces the session closed.
     */
    private final int RETRY_COUNT_MAX = 3;
    /**
     * Gates onLoadUrlFinish so only the first finish per launch is acted on.
     */
    private boolean urlHasLoadFinish = false;
    /**
     * Makes turnIntoGame run its work once per launch, because both the server-ready and the
     * DOM-show callbacks call it.
     */
    private boolean hasTurnIntoGame = false;
    /**
     * Set when the opponent leaves and cleared when they return or a new launch is switched in; it
     * is passed to the finish dialog.
     */
    private boolean mOppoLeave = false;
    private MiniGameFinishDialog mMiniGameFinishDialog;
    private MiniGameConsoleFinishDialog mMiniGameConsoleFinishDialog;
    private ICountDownDialog mExitDialog;
    /**
     * Reported through isCancel once releaseAndFinish has run; nothing in this class sets it back
     * to false.
     */
    private boolean mLoadCancel = false;
    /**
     * Game-over payload saved by onMiniGameOverServer and parsed later by
     * onMiniGameOverServerReady in non-console mode, so the over command must arrive before the
     * ready signal.
     */
    private String mGameOverJson = "";
    /**
     * nanoTime stamps taken at console start and console game-over; their difference is turned
     * into milliseconds for the console finish dialog.
     */
    private long startTimeRecord = 0, endTimeRecord = 0;
    private boolean hasTurnIntoMatched = false;

    /**
     * The launch data travels through TransportHelper under the TAG key rather than as intent
     * extras, and onCreate reads it back with the same key.
     */
    public static void Launch(Context context, MiniGameLaunch launch) {
        Intent intent = new Intent(context, MiniGameActivity.class);
        TransportHelper.putTransportable(TAG, launch);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * The context is told about the resource-loading stage before the prepare view changes; the
     * null check covers calls made when no context exists.
     */
    private void turnIntoLoadingResource() {
        if (mMiniGameContext != null) {
            mMiniGameContext.reportProcessLoadingResource();
        }
        mGamePrepareView.turnIntoLoadingResource();
    }

    private void startLoadingCount() {
        mGamePrepareView.startCounting();
    }

    private void turnIntoLoading() {
        mGamePrepareView.turnIntoLoading();
    }

    /**
     * The back view is made visible here so the user can leave while waiting for an opponent.
     */
    private void turnIntoMatching() {
        mBackView.setVisibility(View.VISIBLE);
        mGamePrepareView.startRandomAnim();
        mGamePrepareView.turnIntoMatching();
    }

    /**
     * Switching to the game releases the prepare view's animations, hides it, and turns the screen
     * landscape if the launch asks for it; onMiniGameSwitchLaunch resets orientation to portrait
     * and clears the flag.
     */
    private void turnIntoGame() {
        if (!hasTurnIntoGame) {
            mGamePrepareView.releaseBackGroundAnim();
            mGamePrepareView.releaseRandomAnim();
            mGamePrepareView.release();
            mGamePrepareView.gone();
            if (mMiniGameLaunch.isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mGameView.show();
            this.hasTurnIntoGame = true;
        }
    }

    /**
     * The first match in a round hides the back view, then shows it again after 6000 ms. Later
     * calls only update the avatar. The flag is cleared in initDataAndView and releaseAndFinish.
     */
    private void turnIntoMatched(String avatar) {
        PLog.i(TAG, "turnIntoMatched");
        if (!hasTurnIntoMatched) {
            hasTurnIntoMatched = true;
            mBackView.setVisibility(View.INVISIBLE);
            if (mMiniGameContext != null) {
                mMiniGameContext.post(() -> mBackView.setVisibility(View.VISIBLE), 6000l);
            }
        }
        mGamePrepareView.turnIntoMatched(avatar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Left empty, so the hardware back key does nothing; leaving goes through the exit view's
     * confirm dialog or the back view.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Turns the screen on, dismisses the keyguard, and lays the content out under a transparent
     * status bar; any exception is printed and ignored so onCreate carries on.
     */
    private void initWindow() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; window setup for this screen is done by initWindow inside onCreate.
     */
    @Override
    protected void onActivityWindowInitFinish() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result skips all setup and sends the activity straight to releaseAndFinish at the
        // end of onCreate.
        MiniGameLaunch mMGL = (MiniGameLaunch) TransportHelper.getTransport(TAG);
        mRxPermissions = new RxPermissions(this);
        if (mMGL != null) {
            //init data
            mMiniGameLaunch = mMGL;
        }
        if (mMGL != null) {
            View view = View.inflate(this, R.layout.layout_minigame_activity_amusement, null);
            mBackView = view.findViewById(R.id.id_mini_game_back);
            mExitView = view.findViewById(R.id.id_mini_game_exit);
            // The exit view asks for confirmation with a countdown dialog: confirm dismisses it
            // and releases the session, cancel only dismisses it.
            mExitView.setOnClickListener((v) -> {
                mExitDialog = WereWolfModuleServicesHelper.createWereWolfHintCountDownDialog(this,
                        MessageUtils.getString(R.string.dialog_hint),
                        MessageUtils.getString(R.string.leave_notdead_not_in_game),
                        MessageUtils.getString(R.string.confirm),
                        (v1) -> {
                            if (mExitDialog != null) {
                                mExitDialog.dismiss();
                            }
                            releaseAndFinish();
                        },
                        MessageUtils.getString(R.string.str_cancel),
                        (v2) -> {
                            if (mExitDialog != null) {
                                mExitDialog.dismiss();
                            }
                        });
                if (mExitDialog != null) {
                    mExitDialog.showDialog(0);
                }
            });
            // The back view releases the session at once, with no confirmation.
            mBackView.setOnClickListener((v -> releaseAndFinish()));
            // Receives the context's callbacks for server, page and lifecycle events. Most return
            // true; onMiniGameSwitchLaunch returns false for a null launch and
            // onMiniGameOverServerReady returns false when the console payload parses to null.
            MiniGameProcess mProcess = new MiniGameProcess() {

                @Override
                public boolean onMiniGameSwitchLaunch(MiniGameLaunch launch) {
                    Log.i(TAG, "onMiniGameSwitchLaunch: " + mMiniGameLaunch);
                    if (launch != null) {
                        mOppoLeave = false;
                        if (mMiniGameContext.isSwitchOpponent()) {
                            OrbitEngineManager.INSTANCE.shutDown(() -> {
                            });
                        }
                        mGameView.loadBlank();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mMiniGameLaunch = launch;
                        if ((mMiniGameFinishDialog != null && mMiniGameFinishDialog.isShowing())) {
                            mMiniGameFinishDialog.dismiss();
                        }
                        urlHasLoadFinish = false;
                        hasTurnIntoGame = false;
                        initDataAndView();
                        EnterRoomResult.EnterRoomUserItem oppo = mMiniGameContext.getOpponent();
                        if (oppo != null) {
                            turnIntoMatched(mMiniGameContext.getOpponent().avatar);
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onMiniGameEnterServer(EnterRoomResult enterRoomResult) {
                    Log.i(TAG, "onMiniGameEnterServer: ");
                    // The enter result is serialized with Gson and handed to the page as the
                    // "enter_init" command.
                    mGameView.postJSDirectlyCommend("enter_init", GsonHelper.getGson().toJson(enterRoomResult));
                    return true;
                }

                @Override
                public boolean onMiniGameMatched() {
                    Log.i(TAG, "onMiniGameMatched: ");
                    EnterRoomResult.EnterRoomUserItem oppo = mMiniGameContext.getOpponent();
                    if (oppo != null) {
                        turnIntoMatched(oppo.avatar);
                    } else {
                        turnIntoMatched("");
                    }
                    return true;
                }

                @Override
                public boolean onMiniGameUserReturnServer() {
                    mOppoLeave = false;
                    return true;
                }

                @Override
                public boolean onMiniGameKickOutServer() {
                    forceDestroy(MessageUtils.getString(R.string.you_have_been_kick_out));
                    return true;
                }

                // Before the game starts, meaning not gaming and not game over, an opponent
                // leaving ends the session with a notice. During or after the game, only the flag
                // is kept so the finish dialog can show that the opponent left.
                @Override
                public boolean onMiniGameUserLeaveServer() {
                    Log.i(TAG, "onMiniGameUserLeaveServer: ");
                    mOppoLeave = true;
                    if (!mMiniGameContext.isCurProcessGaming() && !mMiniGameContext.isCurProcessGameOver()) {
                        forceDestroy(getString(R.string.room_has_leave));
                        return true;
                    }
                    return true;
                }

                @Override
                public boolean onMiniGameStartServerReady(String origin) {
                    Log.i(TAG, "onMiniGameStartServerReady: ");
                    String mode = null;
                    try {
                        JSONObject jObj = new JSONObject(origin);
                        mode = jObj.optString("game_mode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return true;
                    }
                    if(TextUtils.equals(mode,"console")){
                        startTimeRecord = System.nanoTime();
                        if(mMiniGameConsoleFinishDialog != null && mMiniGameConsoleFinishDialog.isShowing()){
                            mMiniGameConsoleFinishDialog.dismiss();
                        }
                    }else{
                        if(mMiniGameFinishDialog != null && mMiniGameFinishDialog.isShowing()){
                            mMiniGameFinishDialog.dismiss();
                        }
                    }
                    turnIntoGame();
                    return true;
                }

                @Override
                public boolean onMiniGameDomShow() {
                    Log.i(TAG, "onMiniGameDomShow: ");
                    turnIntoGame();
                    return true;
                }

                @Override
                public boolean onMiniGameOverServer(String command, String payload) {
                    Log.i(TAG, "onMiniGameOverServer: ");
                    mGameView.postJSDirectlyCommend(command, payload);
                    mGameOverJson = payload;
                    return true;
                }

                @Override
                public boolean onMiniGameOverServerReady(String origin) {
                    Log.i(TAG, "onMiniGameOverServerReady: ");
                    String mode = null;
                    try {
                        JSONObject jObj = new JSONObject(origin);
                        mode = jObj.optString("game_mode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return true;
                    }
                    if(TextUtils.equals(mode,"console")){
                        try{
                            endTimeRecord = System.nanoTime();
                            MiniGameOverForConsole mMiniGameOverForConsole = GsonHelper.getGson().fromJson(origin,MiniGameOverForConsole.class);
                            if(mMiniGameOverForConsole == null){
                                return false;
                            }
                            // Converts nanoseconds to whole milliseconds by integer division; for
                            // example, a gap of 2,500,000,000 ns gives 2500 ms.
                            long diff = (endTimeRecord - startTimeRecord) / 1000000;
                            Log.i(TAG, "onMiniGameOverServerReady: Time Cost " + diff);
                            if(mMiniGameConsoleFinishDialog != null && mMiniGameConsoleFinishDialog.isShowing()){
                                mMiniGameConsoleFinishDialog.dismiss();
                            }
                            // Any showing console dialog is dismissed first, so only the newest
                            // result stays on screen.
                            mMiniGameConsoleFinishDialog = new MiniGameConsoleFinishDialog(mMiniGameContext,mMiniGameOverForConsole,diff);
                            mMiniGameConsoleFinishDialog.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            // The saved payload is parsed twice: as a JSONObject for the per-user
                            // score lookup, and through Gson for the whole result.
                            JSONObject jObj = new JSONObject(mGameOverJson);
                            MiniGameOver mMiniGameOver = GsonHelper.getGson().fromJson(mGameOverJson, MiniGameOver.class);
                            MiniGameOver.ScoreData mScoreData = null;
                            try {
                                // score_data is keyed by the current user's id. When either the
                                // object or that key is missing, optJSONObject returns null, the
                                // next call throws, and the exception is caught, so the dialog
                                // gets null score data.
                                mScoreData = GsonHelper.getGson().fromJson(jObj.optJSONObject("score_data").optJSONObject(GlobalUserState.getGlobalState().getUserId()).toString(), MiniGameOver.ScoreData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mMiniGameFinishDialog = new MiniGameFinishDialog(mMiniGameContext, mMiniGameOver, mScoreData, mOppoLeave);
                            mMiniGameFinishDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onLoadUrlFinish(String origin) {
                    Log.i(TAG, "onLoadUrlFinish: ");
                    // Only the first load finish for each launch is handled, so repeated finishes
                    // from reloads are ignored. The flag is cleared on a launch switch and in
                    // releaseAndFinish.
                    if (urlHasLoadFinish == false) {
                        urlHasLoadFinish = true;
                        // If the JSON cannot be parsed, mode stays null, and the non-console
                        // branch below runs.
                        JSONObject jObj = null;
                        String mode = null;
                        try {
                            jObj = new JSONObject(origin);
                            mode = jObj.optString("game_mode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(TextUtils.equals(mode,"console")){
                            // Console games need a stored AI record for this game type. Without
                            // one the session ends with a loading error; with one, the AI level,
                            // winning streak and user profile are sent as "start_game_server",
                            // with the name passed through filterStringForJS first.
                            MiniGameAiRecord mMiniGameAiRecord = MiniGameUtils.getMiniGameAiRecord(mMiniGameLaunch.getType());
                            if(mMiniGameAiRecord == null){
                                forceDestroy(MessageUtils.getString(R.string.mini_game_resource_loading_error));
                            }else{
                                MiniGameStartGameForConsole mStartGameForConsole = new MiniGameStartGameForConsole();
                                mStartGameForConsole.ai_level = mMiniGameAiRecord.ai_level;
                                mStartGameForConsole.winning_streak = mMiniGameAiRecord.winning_streak;
                                mStartGameForConsole.user_icon = GlobalUserState.getGlobalState().getUserIcon();
                                mStartGameForConsole.user_id = GlobalUserState.getGlobalState().getUserId();
                                mStartGameForConsole.user_name = Utils.filterStringForJS(GlobalUserState.getGlobalState().getUserName());
                                mStartGameForConsole.user_sex = GlobalUserState.getGlobalState().getUserSex();
                                mGameView.postJSDirectlyCommend("start_game_server", GsonHelper.getGson().toJson(mStartGameForConsole));
                            }
                        }else{
                            // During a game switch no new socket is made: a new opponent goes back
                            // to matching, while the same opponent goes to loading and matched
                            // with the launch's opponent icon, and then the context is told the
                            // switch is done. Otherwise the socket engine is started.
                            if (mMiniGameContext.isSwitchProcessGameSwitching()) {
                                if (mMiniGameContext.isSwitchOpponent()) {
                                    turnIntoMatching();
                                } else {
                                    turnIntoLoading();
                                    turnIntoMatched(mMiniGameLaunch.getOppoIcon());
                                }
                                mMiniGameContext.gameSwitchDone();
                            } else {
                                initSocketEngine();
                            }
                        }
                        // A successful first load clears the error counter for the next launch.
                        mRetryCount = 0;
                    } else {
                        Log.i(TAG, "onLoadUrlFinish: url has been finished");
                    }
                    return true;
                }

                @Override
                public boolean onLoadUrlError(String origin) {
                    Log.i(TAG, "onLoadUrlError: ");
                    if (!mMiniGameContext.isCurProcessMatching()
                            && !mMiniGameContext.isCurProcessLoading()
                            && !mMiniGameContext.isCurProcessMatched()
                            && !mMiniGameContext.isCurProcessGaming()
                            && !mMiniGameContext.isCurProcessGameOver()) {
                        if (mRetryCount < RETRY_COUNT_MAX) {
                            mGameView.reload();
                            mRetryCount++;
                            return true;
                        } else {
                            forceDestroy(MessageUtils.getString(R.string.mini_game_resource_loading_error));
                            mRetryCount = 0;
                        }
                    }
                    return true;
                }

                @Override
                public boolean onMiniGameReplayServer(MiniGameReplay replay) {
                    if (mMiniGameFinishDialog != null) {
                        mMiniGameFinishDialog.updateState(replay);
                    }
                    return true;
                }

                @Override
                public boolean onMiniGameNotifyServer(MiniGameNotify notify) {
                    if (mMiniGameFinishDialog != null) {
                        mMiniGameFinishDialog.updateNotify(notify);
                    }
                    return true;
                }

                @Override
                public boolean onMiniGameForceDestroy(String message) {
                    forceDestroy(message);
                    return true;
                }

                @Override
                public boolean onMiniGameChangeRequired(String type, String title, String content, String gameUrl) {
                    if ((mMiniGameFinishDialog != null && mMiniGameFinishDialog.isShowing())) {
                        mMiniGameFinishDialog.turnIntoChangeGame(type, title, content, gameUrl);
                    }
                    return true;
                }
            };
            // The context comes first because both views take it in their constructors, and the
            // process is registered before initDataAndView starts the first page load.
            mMiniGameContext = new MiniGameContext(this, view, mMiniGameLaunch, this);
            mMiniGameContext.registerProcess(mProcess);
            mGamePrepareView = new MiniGamePrepareView(mMiniGameContext, mMiniGameLaunch);
            mGameView = new MiniGameView(mMiniGameContext, mRxPermissions);
            initWindow();
            setContentView(view);
            //register listener
            initListener();
            initDataAndView();
            // After setup, the launch-finished event is posted, the user is marked as in a
            // mini-game room, a mini-game notification is queued 2000 ms later through the
            // context, and Bluetooth connect permission is requested.
            EventBus.getDefault().post(new MiniGameLaunchFinishEvent());
            UserMonitor.INSTANCE.markInMiniGameRoom();
            runOnUiThreadSafely(() -> NotificationCenter.notifyMiniGame(), 2000);
            BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(this);
        } else {
            releaseAndFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void runOnUiThreadSafely(Runnable runnable) {
        runOnUiThreadSafely(runnable, 0);
    }

    /**
     * Every runnable goes through the context's post. Once releaseAndFinish has cleared the context,
     * calls here do nothing.
     */
    @Override
    public void runOnUiThreadSafely(Runnable runnable, long delay) {
        if (mMiniGameContext != null) {
            mMiniGameContext.post(runnable, delay);
        }
    }

    /**
     * The subscriptions are bound to this activity and removed in finish through
     * RxToolKit.UnRegister. Each handler posts through runOnUiThreadSafely, so it does nothing
     * once the context has been released.
     */
    private void initListener() {
        RxToolKit.Build(this, MiniGameFinishEvent.class)
                .action((v) -> {
                    runOnUiThreadSafely(() -> {
                        releaseAndFinish();
                    });
                }).register();
        RxToolKit.Build(this, SocketEvent.SocketConnectStateEvent.class)
                .actionFilter((v) -> {
                    return TextUtils.equals(v.getIntent(), "mini_game");
                }).action((v) -> {
                    runOnUiThreadSafely(() -> {
                        // Action 1 sends "server_disconnect" and action 2 sends "server_connect"
                        // to the page, each with an empty JSON object; any other action is
                        // ignored.
                        switch (v.getAction()) {
                            default:
                                break;
                            case 1:
                                if (mGameView != null) {
                                    mGameView.postJSDirectlyCommend("server_disconnect", "{}");
                                }
                                break;
                            case 2:
                                if (mGameView != null) {
                                    mGameView.postJSDirectlyCommend("server_connect", "{}");
                                }
                                break;
                        }
                    });
                }).register();
        // A failed reconnect shows a toast and ends the session.
        RxToolKit.Build(this, SocketEvent.ReConnectedFailedEvent.class)
                .actionFilter((v) -> {
                    return TextUtils.equals(v.getIntent(), "mini_game");
                }).action((v) -> {
                    runOnUiThreadSafely(() -> {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.you_have_been_disconnected));
                        releaseAndFinish();
                    });
                }).register();

        // Opens a one-to-one conversation between the current user and the opponent, then ends the
        // session.
        RxToolKit.Build(this, MiniGameChangeGameEvent.class).action((v) -> {
            runOnUiThreadSafely(() -> {
                UserData mUserData = UserData.createUserData(GlobalUserState.getGlobalState().getUserId(),
                        GlobalUserState.getGlobalState().getUserName(),
                        GlobalUserState.getGlobalState().getUserSex(),
                        GlobalUserState.getGlobalState().getUserIcon());
                EnterRoomResult.EnterRoomUserItem mEnterRoomUserItem = mMiniGameContext.getOpponent();
                GlobalConversationHelper.LaunchP2PConversation(this, //launch conversation
                        "", mEnterRoomUserItem.id, mEnterRoomUserItem.name, mEnterRoomUserItem.sex,
                        mEnterRoomUserItem.avatar, mUserData.userId, mUserData.userName,
                        mUserData.userSex, mUserData.userImageUrl);
                releaseAndFinish();
            });
        }).register();
    }

    /**
     * Resets the prepare view to the resource-loading stage with its counter and tips, clears the
     * matched flag, and picks the page. Console games use the console URL and other games use the
     * game URL when no download URL is set; with a download URL both use the local package
     * instead.
     */
    private void initDataAndView() {
        mGamePrepareView.reSet();
        mGamePrepareView.show();
        turnIntoLoadingResource();
        startLoadingCount();
        mGamePrepareView.startTips();
        hasTurnIntoMatched = false;
        if(mMiniGameLaunch.isConsoleGame()){
            if (TextUtils.isEmpty(mMiniGameLaunch.getGameDownloadUrl())) {
                mGameView.load(mMiniGameLaunch.getGameConsoleUrl());
                PLog.i(TAG, "load console use url");
            } else {
                localWebViewResource();
                PLog.i(TAG, "load console use local url");
            }
        }else{
            if (TextUtils.isEmpty(mMiniGameLaunch.getGameDownloadUrl())) {
                mGameView.load(mMiniGameLaunch.getGameUrl());
                PLog.i(TAG, "load use url");
            } else {
                PLog.i(TAG, "load use local url");
                localWebViewResource();
            }
        }
    }

    /**
     * MiniGameManager prepares the package for this game type. On success, "index_single.html" for
     * console games or "index.html" otherwise is appended directly to the returned path with no
     * separator added. On error the remote URL is used instead. Both results are posted through
     * runOnUiThreadSafely, so they are dropped after release.
     */
    private void localWebViewResource() {
        MiniGameManager.INSTANCE.LoadMiniGame(mMiniGameLaunch.getType(), mMiniGameLaunch.getGameDownloadUrl(), new EmptyMiniGameLoadObserver() {
            @Override
            public void onLoadFinish(String path) {
                runOnUiThreadSafely(() -> {
                    if(mMiniGameLaunch.isConsoleGame()){
                        mGameView.load(path + "index_single.html");
                    }else{
                        mGameView.load(path + "index.html");
                    }
                });
            }

            @Override
            public void onCheckFailed() {
                // A failed check only defers to the empty observer's behaviour, with no fallback
                // load here.
                super.onCheckFailed();
            }

            @Override
            public void onError(String message) {
                runOnUiThreadSafely(() -> {
                    if(mMiniGameLaunch.isConsoleGame()){
                        mGameView.load(mMiniGameLaunch.getGameConsoleUrl());
                    }else{
                        mGameView.load(mMiniGameLaunch.getGameUrl());
                    }
                    PLog.i(TAG, "load use url");
                });
            }

            // releaseAndFinish sets this flag so a pending package load can see the session is gone.
            @Override
            public boolean isCancel() {
                return mLoadCancel;
            }
        });
    }

    /**
     * Does nothing if a socket already exists. With no room id the user is matched against
     * someone, shown as matching; with a room id the screen shows loading. Then the context opens
     * the socket.
     */
    private void initSocketEngine() {
        if (mMiniGameContext.isSocketExist()) {
            return;
        }
        if (TextUtils.isEmpty(mMiniGameLaunch.getRoomId())) {
            turnIntoMatching();
        } else {
            turnIntoLoading();
        }
        mMiniGameContext.initSocketEngine();
    }

    /**
     * Tears down the session in a set order. It clears the flags and the permission helper, marks
     * the package load cancelled, destroys and drops the views and the context, and dismisses both
     * dialogs, ignoring any exception. Then it leaves the room and audio room, and shuts down the
     * audio engine. Only after shutdown, on the UI thread, are the other room's audio reopened,
     * the activity finished, and the next screen chosen.
     */
    private void releaseAndFinish() {
        hasTurnIntoMatched = false;
        mRxPermissions = null;
        mLoadCancel = true;
        if (mGamePrepareView != null) {
            mGamePrepareView.destroy();
            mGamePrepareView = null;
        }
        if (mGameView != null) {
            mGameView.destroy();
            mGameView = null;
        }
        if (mMiniGameContext != null) {
            mMiniGameContext.destroy();
            mMiniGameContext = null;
        }

        try {
            if (mMiniGameFinishDialog != null && mMiniGameFinishDialog.isShowing()) {
                mMiniGameFinishDialog.dismiss();
            }
            if(mMiniGameConsoleFinishDialog != null && mMiniGameConsoleFinishDialog.isShowing()){
                mMiniGameConsoleFinishDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        UserMonitor.INSTANCE.exitMiniGameRoom();
        UnifiedBridgeHelper.SendLeaveAudioRoomAction();
        OrbitEngineManager.INSTANCE.shutDown(() -> {
            runOnUiThread(() -> {
                IWhisperRoomContext mWhisperRoomContext = ContextHelper.Companion.getWhisperRoomContext();
                if (mWhisperRoomContext != null) {
                    mWhisperRoomContext.reOpenAudioSystem();
                }
                finish();
                // The launch is never cleared during release, so it is null here only when
                // onCreate found no launch.
                if (mMiniGameLaunch == null) {
                    return;
                }
                // Going back to the game list takes priority over reopening the previous room.
                if (mMiniGameLaunch.isNeedReturnList()) {
                    AppGotoManager.Companion.sendAppGotoToReact(AppGotoManager.Companion.getSGotoMiniGameList());
                    return;
                }
                //如果有数据，进行重启房间操作
                if (!TextUtils.isEmpty(mMiniGameLaunch.getFromRoomId()) && !TextUtils.isEmpty(mMiniGameLaunch.getFromRoomType())) {
                    String roomId = mMiniGameLaunch.getFromRoomId();
                    String roomPsw = mMiniGameLaunch.getFromPassword();
                    String type = mMiniGameLaunch.getFromRoomType();
                    // The previous room is reopened with only its id and type, using the
                    // "TYPE_ENTER_ROOM_FROM_RN" entry type.
                    RoomLaunchActivity.LaunchForRoom(this, "TYPE_ENTER_ROOM_FROM_RN", roomId, type);
                }
            });
        });
        // These two steps run at once, without waiting for the engine shutdown callback above.
        urlHasLoadFinish = false;
        MiniGameManager.INSTANCE.ReleaseLocalServer();
    }


    @Override
    public void finish() {
        super.finish();
        RxToolKit.UnRegister(this);
    }

    @Override
    public void forceDestroy(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        runOnUiThreadSafely(() -> {
            releaseAndFinish();
        });
    }

    /**
     * A null intent is dropped without starting anything; otherwise the call is logged and then
     * the activity is started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
