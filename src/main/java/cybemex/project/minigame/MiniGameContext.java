/*
 * Runs one mini-game session. It listens for mini-game server events and socket responses, queues
 * them through mSafeHandler, keeps a current-phase code and a separate switch-phase code, and
 * passes each event on to a MiniGameProcessManager, where callers add listeners through
 * registerProcess. A room is entered either through the callback started by initSocketEngine or,
 * during a game switch, through an "enter_server" event. Both paths go through handleEnterServer,
 * which records the seat, room and users and then picks the matched, matching or loading phase.
 * Outgoing messages use the shared MiniGameSocketEngine held by MainApplication. destroy ends the
 * session by unregistering listeners, clearing global user state, sending "leave" and releasing
 * the handler.
 */
package cybemex.project.minigame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sytarex.support.GsonHelper;

import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.MiniGameSocketEngine;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerGet;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.minigame.model.MiniGameChangeUserAtGameOver;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.minigame.model.MiniGameNotify;
import cybemex.project.minigame.model.MiniGameReplay;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameContext implements Destroyable {


    private static final String TAG = "MiniGameContext";

    /**
     * Phase codes for mCurProcess run from MINI_PROCESS_NONE through MINI_PROCESS_GAME_OVER; each
     * isCurProcess check compares against exactly one of them.
     */
    protected static final int MINI_PROCESS_LOADING_RESOURCE = -1;

    protected static final int MINI_PROCESS_LOADING_RESOURCE_SUCCESS = 0;

    protected static final int MINI_PROCESS_LOADING = 1;

    protected static final int MINI_PROCESS_MATCHING = 2;

    protected static final int MINI_PROCESS_MATCHED = 3;

    protected static final int MINI_PROCESS_GAMING = 4;

    protected static final int MINI_PROCESS_GAME_OVER = 5;

    /**
     * Codes 6 to 8 are only ever stored in mSwitchProcess, so a game switch can run while
     * mCurProcess keeps its last phase.
     */
    protected static final int MINI_PROCESS_GAME_SWITCHING = 6;

    protected static final int MINI_PROCESS_GAME_SWITCH_DONE = 7;

    /**
     * Starting value of mCurProcess; none of the isCurProcess checks match it until an enter
     * result or a load callback sets a phase.
     */
    protected static final int MINI_PROCESS_NONE = -2;

    protected static final int MINI_PROCESS_GAME_NONE = 8;

    /**
     * Set from the enter result in handleEnterServer and null before that.
     */
    private String mRoomId;

    private Context mContext;

    private View mRootView;

    /**
     * Users known to be in the room. Exactly two entries counts as a full match in
     * checkGameMember; the 2 is only the initial capacity.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mEnterUsers = new ArrayList<>(2);

    /**
     * Most public actions and all event listeners queue their work here through post, so their
     * state changes run in posting order rather than inline.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    private MiniGameProcessManager mProcessManager;

    private MiniGameContextController mMiniGameContextController;

    private MiniGameLaunch mMiniGameLaunch;

    /**
     * Wall-clock start times in milliseconds. Each stays 0 until its phase is first entered, and
     * only the matching and resource-loading times can also be set from outside.
     */
    private long mProcessMatchingStartTime = 0;

    private long mProcessLoadingStartTime = 0;

    private long mProcessResourceLoadingStartTime = 0;

    private int mCurProcess = MINI_PROCESS_NONE;

    /**
     * Moves from GAME_NONE to GAME_SWITCHING when a change message arrives, and to
     * GAME_SWITCH_DONE through gameSwitchDone or when that message fails to parse.
     */
    private int mSwitchProcess = MINI_PROCESS_GAME_NONE;

    /**
     * Own seat from the enter result, -1 until then; kick_out events are acted on only when their
     * position equals this.
     */
    private int mPosition = -1;

    /**
     * Copied from the server's change_type; isSwitchGame and isSwitchOpponent compare it with
     * "change_game" and "change_user".
     */
    private String mSwitchType = "";

    private boolean mAgainAble = true;

    /**
     * media_server section of the latest enter result, handed out through getRoomServerMessage.
     */
    private EnterRoomResult.RoomServerMessage mRoomServerMessage;


    /**
     * Listeners are registered here, before initSocketEngine, so mini-game events that arrive
     * before the enter callback are still handled.
     */
    public MiniGameContext(Context context, View rootView, MiniGameLaunch miniGameLaunch, MiniGameContextController contextController) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mProcessManager = new MiniGameProcessManager();
        this.mMiniGameContextController = contextController;
        this.mMiniGameLaunch = miniGameLaunch;
        initListener();
    }

    private void initListener() {
        // Server messages are queued on the handler and dropped unless isMiniGame is true; any
        // exception is printed inside the queued runnable, so it is not thrown out of that task.
        RxToolKit.Build(this, ServerMessageEvent.class)
                .action(event -> {
                    post(() -> {
                        try {
                            if (!event.isMiniGame()) {
                                return;
                            }
                            handleServerMessageEvent(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }).register();

        // Responses coming from the "mini_game" socket type are passed raw to the manager as type
        // and payload text, with no phase change.
        RxToolKit.Build(this, ServerResponseEvent.class)
                .actionFilter(event -> TextUtils.equals(event.getFromSocketType(), "mini_game"))
                .action(event -> {
                    post(() -> {
                        try {
                            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }).register();
    }

    /**
     * Dispatches on event.type. Most branches pass the raw message on first and then call a typed
     * hook. The start, game over, force leave, change and enter branches skip the raw pass, and
     * the notify branches call the typed hook before it.
     */
    private void handleServerMessageEvent(ServerMessageEvent event) {
        if (TextUtils.equals(event.type, "join_server")) {
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            EnterRoomResult.EnterRoomUserItem enterRoomUserItem = GsonHelper.getGson().fromJson(event.payload.toString(), ServerMessageEnterResult.class).user;
            // No duplicate check is made. With only the own entry (size 1), one join makes the
            // size 2 and moves the session to MATCHED; a later third join gives size 3, so no
            // match fires.
            mEnterUsers.add(enterRoomUserItem);
            if (checkGameMember()) {
                mCurProcess = MINI_PROCESS_MATCHED;
                mProcessManager.onMiniGameMatched();
            }
        } else if (TextUtils.equals(event.type, "leave_server")) {
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            mProcessManager.onMiniGameUserLeaveServer();
        } else if (TextUtils.equals(event.type, "user_return_server")) {
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            mProcessManager.onMiniGameUserReturnServer();
        } else if (TextUtils.equals(event.type, "start_game_server")) {
            mCurProcess = MINI_PROCESS_GAMING;
            mProcessManager.onMiniGameStartServer(event.type, event.payload.toString());
        } else if (TextUtils.equals(event.type, "game_over_server")) {
            mCurProcess = MINI_PROCESS_GAME_OVER;
            mProcessManager.onMiniGameOverServer(event.type, event.payload.toString());
            // The raw payload JSON is also sent through UnifiedBridge as the ACTION_MINI_GAME_OVER
            // command.
            UnifiedBridge.Api().SendCommendIntoRN("ACTION_MINI_GAME_OVER", event.payload);
        } else if (TextUtils.equals(event.type, "replay_server")) {
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            MiniGameReplay miniGameReplay = GsonHelper.getGson().fromJson(event.payload.toString(), MiniGameReplay.class);
            mProcessManager.onMiniGameReplayServer(miniGameReplay);
        } else if (TextUtils.equals(event.type, "kick_out")) {
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            int position = RoomSocketEngineHelper.getPositionFromJSON(event.payload);
            if (position == mPosition) {
                mProcessManager.onMiniGameKickOutServer();
            }
        } else if (TextUtils.equals(event.type, "force_leave_server")) {
            // optString yields an empty string when "message" is absent. The event is ignored if
            // there is no controller.
            String errorMessage = "";
            try {
                errorMessage = event.payload.optString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMiniGameContextController != null) {
                mMiniGameContextController.forceDestroy(errorMessage);
            }
        } else if (TextUtils.equals(event.type, "notify_server")) {
            MiniGameNotify miniGameNotifyServer = GsonHelper.getGson().fromJson(event.payload.toString(), MiniGameNotify.class);
            miniGameNotifyServer.serverType = event.type;
            mProcessManager.onMiniGameNotifyServer(miniGameNotifyServer);
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
        } else if (TextUtils.equals(event.type, "friend_require_server")) {
            MiniGameNotify miniGameNotify = GsonHelper.getGson().fromJson(event.payload.toString(), MiniGameNotify.class);
            miniGameNotify.serverType = event.type;
            mProcessManager.onMiniGameNotifyServer(miniGameNotify);
            mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
        } else if (TextUtils.equals(event.type, "change_at_gameover_server")) {
            handleChangeAtGameOverServer(event.payload.toString());
        } else if (TextUtils.equals(event.type, "enter_server")) {
            // Handled only during a game switch; the first enter of the session comes through the
            // initSocketEngine callback instead.
            if (!isSwitchProcessGameSwitching()) return;
            EnterRoomResult result = GsonHelper.getGson().fromJson(event.payload.toString(), EnterRoomResult.class);
            handleEnterServer(result);
        } else {
            // Any other type is passed raw to the manager.
            try {
                mProcessManager.onMiniGameServerMessage(event.type, event.payload.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean isAgainAble() {
        return mAgainAble;
    }

    public void setAgainAble(boolean againAble) {
        mAgainAble = againAble;
    }


    /**
     * The text is parsed to JSON first; invalid JSON is printed and nothing is sent.
     */
    public void sendMessage(String type, String data) {
        try {
            sendMessage(type, new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the handler. The message is dropped without notice if the shared engine is missing
     * or not live, and no reply callbacks are passed.
     */
    public void sendMessage(String type, JSONObject data) {
        post(() -> {
            MiniGameSocketEngine miniGameSocketEngineHelper = MainApplication.getInstance().getMiniGameSocketEngineHelper();
            if (miniGameSocketEngineHelper == null || !miniGameSocketEngineHelper.engineExist()) {
                return;
            }
            try {
                miniGameSocketEngineHelper.nativeRequestMessage(type, data, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Goes only to the local process manager; nothing is sent over the socket.
     */
    public void sendMiniGameMessage(String type, String data) {
        post(() -> mProcessManager.onMiniGameMessage(type, data));
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * Starts the session's room entry; nothing happens if the engine is absent. The enter callback
     * is queued on the handler, where an error force-destroys through the controller with the
     * error text and a result goes to handleEnterServer. Polling starts right after the enter
     * request.
     */
    public void initSocketEngine() {
        MiniGameSocketEngine miniGameSocketEngineHelper = MainApplication.getInstance().getMiniGameSocketEngineHelper();
        if (miniGameSocketEngineHelper != null) {
            miniGameSocketEngineHelper.initEngineAndEnter(mMiniGameLaunch, (result, error) -> {
                post(() -> {
                    if (error != null) {
                        error.printStackTrace();
                        if (mMiniGameContextController != null) {
                            mMiniGameContextController.forceDestroy(error.getMessage());
                        }
                        return;
                    }
                    handleEnterServer(result);
                });
            });
            miniGameSocketEngineHelper.startPollMessage();
        }
    }

    /**
     * Steps run in order: seat, room id, media server, launch room id and password, global state,
     * a manager notice, and then the choice of phase.
     */
    private void handleEnterServer(EnterRoomResult result) {
        try {
            mPosition = result.position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mRoomId = result.room.room_id;
        Log.i(TAG, ("Room Id=" + mRoomId));
        mRoomServerMessage = result.media_server;
        // The launch now carries the server's password, so the matching-or-loading choice below
        // depends on what the server returned.
        this.mMiniGameLaunch.setRoomId(mRoomId);
        this.mMiniGameLaunch.setPassword(result.room.password);
        try {
            // Global gaming flags set here are reset in destroy.
            GlobalUserState.getGlobalState().setGaming(true);
            GlobalUserState.getGlobalState().setCurRoomId(result.room.room_id);
            GlobalUserState.getGlobalState().setCurGameType(mMiniGameLaunch.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProcessManager.onMiniGameEnterServer(result);
        // A room that already has two users is matched at once, and all of them are added from the
        // users map. Otherwise only the own entry, found by the seat position used as map key, is
        // added.
        if (checkGameMember(result)) {
            ToolKit.travelMap(result.room.users, (integer, enterRoomUserItem) -> {
                addEnterUsers(enterRoomUserItem);
            });
            mCurProcess = MINI_PROCESS_MATCHED;
            mProcessManager.onMiniGameMatched();
        } else {
            try {
                int position = result.position;
                EnterRoomResult.EnterRoomUserItem enterRoomUserItem = result.room.users.get(position);
                addEnterUsers(enterRoomUserItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMiniGameLaunch != null) {
                // no password means a random match, otherwise the room is joined directly
                if (TextUtils.isEmpty(mMiniGameLaunch.getPassword())) {
                    mCurProcess = MINI_PROCESS_MATCHING;
                    mProcessMatchingStartTime = System.currentTimeMillis();
                } else {
                    mCurProcess = MINI_PROCESS_LOADING;
                    mProcessLoadingStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    public boolean isSocketExist() {
        MiniGameSocketEngine miniGameSocketEngineHelper = MainApplication.getInstance().getMiniGameSocketEngineHelper();
        return miniGameSocketEngineHelper != null && miniGameSocketEngineHelper.engineExist();
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Returns the first user whose id differs from the global user id, or null when the list is
     * empty or holds only the own user.
     */
    public EnterRoomResult.EnterRoomUserItem getOpponent() {
        for (EnterRoomResult.EnterRoomUserItem item : mEnterUsers) {
            if (!TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes every entry but the own user's, so a later join_server brings the count back to 2.
     */
    public void clearOpponent() {
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = mEnterUsers.iterator();
        while (iterator.hasNext()) {
            EnterRoomResult.EnterRoomUserItem item = iterator.next();
            if (!TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Not queued: the phase and its start time change at once on the caller's thread.
     */
    public void reportProcessLoadingResource() {
        mCurProcess = MINI_PROCESS_LOADING_RESOURCE;
        mProcessResourceLoadingStartTime = System.currentTimeMillis();
    }

    /**
     * startGameReady and forceIntoGame both set GAMING inside the queued task, just before
     * notifying the manager.
     */
    public void startGameReady(String action) {
        post(() -> {
            mCurProcess = MINI_PROCESS_GAMING;
            mProcessManager.onMiniGameStartServerReady(action);
        });
    }

    public void forceIntoGame() {
        post(() -> {
            mCurProcess = MINI_PROCESS_GAMING;
            mProcessManager.onMiniGameDomShow();
        });
    }


    public void forceDestroy(String reason) {
        post(() -> {
            mProcessManager.onMiniGameForceDestroy(reason);
        });
    }

    public void switchLaunch(MiniGameLaunch launch) {
        post(() -> {
            mProcessManager.onMiniGameSwitchLaunch(launch);
        });
    }

    /**
     * Sets GAME_OVER when queued, like the server's game_over_server event does.
     */
    public void gameOverReady(String action) {
        post(() -> {
            mCurProcess = MINI_PROCESS_GAME_OVER;
            mProcessManager.onMiniGameOverServerReady(action);
        });
    }

    public void loadUrlError(String error) {
        post(() -> {
            mProcessManager.onLoadUrlError(error);
        });
    }

    public void loadUrlFinish(String url) {
        post(() -> {
            // A finished page load sets LOADING_RESOURCE_SUCCESS, which has no matching
            // isCurProcess check.
            mCurProcess = MINI_PROCESS_LOADING_RESOURCE_SUCCESS;
            mProcessManager.onLoadUrlFinish(url);
        });
    }

    /**
     * Appends without a duplicate check, which can push the count past the two that
     * checkGameMember needs.
     */
    public void addEnterUsers(EnterRoomResult.EnterRoomUserItem enterRoomUseritem) {
        mEnterUsers.add(enterRoomUseritem);
    }

    public void addAllEnterUsers(List<EnterRoomResult.EnterRoomUserItem> users) {
        mEnterUsers.addAll(users);
    }

    public void registerProcess(MiniGameProcess process) {
        mProcessManager.add(process);
    }


    public void unRegisterProcess(MiniGameProcess process) {
        mProcessManager.remove(process);
    }


    public MiniGameLaunch getMiniGameLaunch() {
        return mMiniGameLaunch;
    }

    public EnterRoomResult.RoomServerMessage getRoomServerMessage() {
        return mRoomServerMessage;
    }

    /**
     * True only for exactly two users; one or three both give false.
     */
    public boolean checkGameMember() {
        try {
            return mEnterUsers.size() == 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the room or its users are null, because the exception is caught.
     */
    public boolean checkGameMember(EnterRoomResult result) {
        try {
            return result.room.users.size() == 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isCurProcessResourceLoading() {
        return mCurProcess == MINI_PROCESS_LOADING_RESOURCE;
    }


    public boolean isCurProcessLoading() {
        return mCurProcess == MINI_PROCESS_LOADING;
    }

    public boolean isCurProcessMatching() {
        return mCurProcess == MINI_PROCESS_MATCHING;
    }

    public boolean isCurProcessMatched() {
        return mCurProcess == MINI_PROCESS_MATCHED;
    }

    public boolean isCurProcessGaming() {
        return mCurProcess == MINI_PROCESS_GAMING;
    }

    public boolean isCurProcessGameOver() {
        return mCurProcess == MINI_PROCESS_GAME_OVER;
    }

    public boolean isSwitchProcessGameSwitching() {
        return mSwitchProcess == MINI_PROCESS_GAME_SWITCHING;
    }

    public boolean isSwitchProcessGameSwitchDone() {
        return mSwitchProcess == MINI_PROCESS_GAME_SWITCH_DONE;
    }

    /**
     * Not queued: the switch phase and the manager notice happen at once on the caller's thread.
     */
    public void gameSwitchDone() {
        mSwitchProcess = MINI_PROCESS_GAME_SWITCH_DONE;
        mProcessManager.onMiniGameSwitchDone();
    }

    public long getProcessMatchingStartTime() {
        return mProcessMatchingStartTime;
    }


    public long getProcessLoadingStartTime() {
        return mProcessLoadingStartTime;
    }

    public void setProcessMatchingStartTime(long time) {
        mProcessMatchingStartTime = time;
    }

    public long getProcessResourceLoadingStartTime() {
        return mProcessResourceLoadingStartTime;
    }

    public void setProcessResourceLoadingStartTime(long time) {
        mProcessResourceLoadingStartTime = time;
    }


    /**
     * With a delay of 0 the runnable is still queued on the handler rather than run inline.
     */
    public void post(Runnable runnable) {
        post(runnable, 0);
    }

    public void removePost(Runnable runnable) {
        mSafeHandler.removeCallbacks(runnable);
    }

    public void post(Runnable runnable, long delay) {
        mSafeHandler.postDelaySafely(runnable, delay);
    }

    @Override
    public void destroy() {
        // Unregistering first stops new events from being queued while the rest of the teardown
        // runs.
        RxToolKit.UnRegister(this);
        GlobalUserState.getGlobalState().setGaming(false);
        GlobalUserState.getGlobalState().setCurGameType("");
        GlobalUserState.getGlobalState().setCurRoomId("");
        if (mProcessManager != null) {
            mProcessManager.destroy();
            mProcessManager = null;
        }
        if (mMiniGameLaunch != null) {
            mMiniGameLaunch = null;
        }
        try {
            MiniGameSocketEngine miniGameSocketEngineHelper = MainApplication.getInstance().getMiniGameSocketEngineHelper();
            if (miniGameSocketEngineHelper != null && miniGameSocketEngineHelper.engineExist()) {
                // "leave" is sent directly rather than through sendMessage, which would only queue
                // it on the handler that is released a few lines below.
                miniGameSocketEngineHelper.nativeRequestMessage("leave", null, null, null);
                RoomSocketEngineHelper.userLeaveReportRN();
                miniGameSocketEngineHelper.releaseDelay();
                Log.i(TAG, "destroy: Engine release");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSafeHandler.release();
        mEnterUsers.clear();
    }




    /**
     * Sends {"type":"change_user"}; the server answers with change_at_gameover_server.
     */
    public void changeOppoAtGameOver() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "change_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("change_at_gameover", jsonObject);
    }

    /**
     * Sends {"type":"change_game","game_type":gameType}.
     */
    public void changeGameAtGameOver(String gameType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "change_game");
            jsonObject.put("game_type", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("change_at_gameover", jsonObject);
    }

    public boolean isSwitchGame() {
        return TextUtils.equals(mSwitchType, "change_game");
    }

    public boolean isSwitchOpponent() {
        return TextUtils.equals(mSwitchType, "change_user");
    }

    /**
     * A "change_game_required" result only passes the prompt details on, with no state change. Any
     * other result starts a switch: it sets the switch type, marks GAME_SWITCHING, tells the
     * manager, rebuilds the launch from mini_game_cfg, clears the users and queues switchLaunch.
     */
    private void handleChangeAtGameOverServer(String data) {
        try {
            MiniGameChangeUserAtGameOver result = GsonHelper.getGson().fromJson(data, MiniGameChangeUserAtGameOver.class);
            if (TextUtils.equals(result.type, "change_game_required")) {
                mProcessManager.onMiniGameChangeRequired(result.icon, result.name, result.game_type, result.from_user);
            } else {
                mSwitchType = result.change_type;
                mSwitchProcess = MINI_PROCESS_GAME_SWITCHING;
                mProcessManager.onMiniGameSwitchStart();
                // A change of opponent keeps the current game type; the other branch takes
                // game_type from the result and carries the opponent's avatar over as oppoIcon.
                if (isSwitchOpponent()) {
                    MiniGameLaunch.Builder builder = new MiniGameLaunch.Builder();
                    ServerGet.ServerGetMiniGame miniGameCfg = result.data.mini_game_cfg;
                    builder.gameName(miniGameCfg.name);
                    builder.gameUrl(miniGameCfg.url);
                    builder.gameDownloadUrl(miniGameCfg.download);
                    builder.gameIcon(miniGameCfg.icon);
                    builder.landscape(miniGameCfg.landscape);
                    builder.tips(miniGameCfg.tips);
                    builder.user_images(mMiniGameLaunch.getUser_images());
                    builder.type(mMiniGameLaunch.getType());
                    builder.server(mMiniGameLaunch.getServer());
                    builder.fromRoomType(mMiniGameLaunch.getFromRoomType());
                    builder.fromPassword(mMiniGameLaunch.getFromPassword());
                    builder.fromRoomId(mMiniGameLaunch.getFromRoomId());
                    builder.setFromWhisperRoom(mMiniGameLaunch.isFromWhisperRoom());
                    mMiniGameLaunch = builder.build();
                    // The user list is emptied before the new launch, so the next enter or joins
                    // refill it from scratch.
                    mEnterUsers.clear();
                    switchLaunch(mMiniGameLaunch);
                } else {
                    MiniGameLaunch.Builder builder = new MiniGameLaunch.Builder();
                    ServerGet.ServerGetMiniGame miniGameCfg = result.data.mini_game_cfg;
                    builder.gameName(miniGameCfg.name);
                    builder.gameUrl(miniGameCfg.url);
                    builder.gameDownloadUrl(miniGameCfg.download);
                    builder.gameIcon(miniGameCfg.icon);
                    builder.landscape(miniGameCfg.landscape);
                    builder.tips(miniGameCfg.tips);
                    builder.user_images(mMiniGameLaunch.getUser_images());
                    builder.type(result.data.game_type);
                    builder.server(mMiniGameLaunch.getServer());
                    // If no opponent is known, getOpponent returns null and this throws, which
                    // sends control to the catch below.
                    builder.oppoIcon(getOpponent().avatar);
                    builder.fromRoomType(mMiniGameLaunch.getFromRoomType());
                    builder.fromPassword(mMiniGameLaunch.getFromPassword());
                    builder.fromRoomId(mMiniGameLaunch.getFromRoomId());
                    builder.setFromWhisperRoom(mMiniGameLaunch.isFromWhisperRoom());
                    mMiniGameLaunch = builder.build();
                    mEnterUsers.clear();
                    switchLaunch(mMiniGameLaunch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing config or no opponent, marks the switch done so that
            // later enter_server events are ignored. Unlike gameSwitchDone, this does not call
            // onMiniGameSwitchDone.
            mSwitchProcess = MINI_PROCESS_GAME_SWITCH_DONE;
        }
    }


}
