/*
 * Gates and runs the hand-off from a launch request to a voice or FM room, a mini-game or the RN
 * activity. The static Launch* entry points check a process-wide flag and the user's room state,
 * then start this activity with an intent whose type string picks the branch. onCreate builds a
 * LaunchObserver that blocks user actions at start and, on interrupt or error, restores the
 * previous game type. launchStart checks for a no-play window, may ask the user to leave the room
 * shown in the float window, then dispatches on the intent type. Room branches resolve a socket
 * server through ApiManager.ServerGet, possibly prompting for a password or a full-member
 * confirmation, and enter through the socket engine; mini-game branches fetch launch data, with
 * console mode falling back to a per-user DB cache, and start MiniGameActivity.
 */
package cybemex.project.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.NetworkHelpers;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.common.RNActivityManager;
import cybemex.project.common.db.MiniGameLaunchRecordDaoHelper;
import cybemex.project.common.dialog.EnterLoadingDialog;
import cybemex.project.common.dialog.SystemMessageDialog;
import cybemex.project.common.dialog.WhisperFullMemberDialog;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.ServerGet;
import cybemex.project.common.system.SystemController;
import cybemex.project.common.system.SystemMessage;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.minigame.MiniGameActivity;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.RoomPasswordDialog;
import cybemex.project.voice.dialog.VoiceTurnRoomDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.VoiceTopicManager;

import org.greenrobot.eventbus.EventBus;

public class RoomLaunchActivity extends SafeActivity {

    private static final String TAG = "LaunchActivity";

    /**
     * Lifecycle callbacks for one launch: onStart first, onServerGetStart and onServerGetDone
     * around the server lookup, onSocketEnter just before socket entry. onInterrupt, onComplete
     * and onError are the ending callbacks; in the implementation built in onCreate, each of them
     * clears the action block and leads to finish().
     */
    public static interface LaunchObserver {

        void onStart();

        void onServerGetStart();

        /**
         * room is the server's room id and may be empty; the observer built in onCreate only uses
         * newType.
         */
        void onServerGetDone(String room, String newType);

        void onSocketEnter();

        void onInterrupt();

        void onComplete();

        void onError(String message);
    }

    /**
     * Set true when a mini-game or a plain room entry begins and cleared only by the socket entry
     * callbacks; while it is true, a further entry request in this instance is interrupted.
     */
    private boolean isEntering = false;

    private EnterLoadingDialog mEnterLoadingDialog;
    private RoomPasswordDialog mRoomPasswordDialog;
    private WhisperFullMemberDialog mWhisperFullMemberDialog;

    /**
     * Set once by destroy(); afterwards dialog show/dismiss calls and error toasts are skipped so
     * no window work is done on a finishing activity.
     */
    private boolean mDestroy = false;

    /**
     * Process-wide flag: set in onCreate/onNewIntent and cleared only in destroy(). While it is
     * true, every Launch* method returns silently and a new onCreate returns before building its
     * observer.
     */
    private static boolean LAUNCH_HAS_EXIST = false;

    private static boolean IsLaunchExist() {
        return LAUNCH_HAS_EXIST;
    }

    /**
     * 是否可以启动
     *
     * @param isForNormalRoom 为 true 时检查是否已在房间内
     */
    private static boolean IsCanLaunch(boolean isForNormalRoom) {
        // A launch already in progress is refused silently; only the in-room refusal below shows a
        // toast.
        if (IsLaunchExist()) {
            return false;
        }
        // isForNormalRoom true adds a refusal when the user is already in any room.
        if (isForNormalRoom && UserMonitor.INSTANCE.isInRoom()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_enter_error));
            return false;
        }
        return true;
    }

    /**
     * 是否可以启动
     *
     * @param isForMiniGame 为 true 时检查是否可以进入小游戏
     */
    private static boolean IsCanLaunchForMiniGame(boolean isForMiniGame) {
        if (IsLaunchExist()) {
            return false;
        }
        // Same shape as IsCanLaunch, but the second check asks whether the user may go to a
        // mini-game rather than whether they are in a room.
        if (isForMiniGame && !UserMonitor.INSTANCE.canGoToMinigame()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_enter_error));
            return false;
        }
        return true;
    }

    /**
     * Passes false, so this overload starts even when the user is already in a room;
     * enterRoomFromIntent then handles same-room, switch-room and other-room cases.
     */
    public static void LaunchForRoom(Context context, String type, EnterRoomPayload payload) {
        if (!IsCanLaunch(false)) {
            return;
        }
        Intent intent = new Intent(context, RoomLaunchActivity.class);
        IntentDataHelper.setIntentType(intent, type);
        IntentDataHelper.setEnterRoomPayload(intent, payload);
        safedk_Context_startActivity(context, intent);
    }

    public static void LaunchForRoom(Context context, String type, String roomId, String childType) {
        // An empty password makes getSocketUrl open the password dialog if the server reports that
        // one is needed.
        LaunchForRoom(context, type, roomId, childType, "");
    }

    public static void LaunchForRoom(Context context, String type, String roomId, String childType, String password) {
        // The in-room check runs here, so a user already in a room gets a toast and no activity is
        // started.
        if (!IsCanLaunch(true)) {
            return;
        }
        // Builds the payload from the id, child type and password; game type and socket URL are
        // left for getSocketUrl to fill from the server.
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(roomId, childType, password);
        Intent intent = new Intent(context, RoomLaunchActivity.class);
        IntentDataHelper.setIntentType(intent, type);
        IntentDataHelper.setEnterRoomPayload(intent, payload);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Room id and game type go directly on the intent, not in an EnterRoomPayload; no "type" extra
     * is set, so forMiniGame takes the online path.
     */
    public static void LaunchForAmusement(Context context, String roomId, String gameType) {
        if (!IsCanLaunchForMiniGame(true)) {
            return;
        }
        Intent intent = new Intent(context, RoomLaunchActivity.class);
        IntentDataHelper.setIntentType(intent, "TYPE_EVENT_AMUSEMENT_ACTIVITY");
        IntentDataHelper.setRoomId(intent, roomId);
        IntentDataHelper.setGameType(intent, gameType);
        safedk_Context_startActivity(context, intent);
    }

    public static void LaunchForAmusementRandom(Context context, String gameType) {
        // An empty room id reaches serverGetForOnlineMiniGame as "", leaving room choice to the
        // server.
        LaunchForAmusement(context, "", gameType);
    }

    public static void LaunchForConsoleMiniGame(Context context, String gameType, String rid) {
        if (!IsCanLaunchForMiniGame(true)) {
            return;
        }
        Intent intent = new Intent(context, RoomLaunchActivity.class);
        IntentDataHelper.setIntentType(intent, "TYPE_EVENT_AMUSEMENT_ACTIVITY");
        IntentDataHelper.setGameType(intent, gameType);
        IntentDataHelper.setRoomId(intent, rid);
        // Any non-empty "type" extra sends forMiniGame to the console path; the room id is then
        // only used as the launch's fromRoomId.
        IntentDataHelper.setType(intent, "console");
        safedk_Context_startActivity(context, intent);
    }


    public static void LaunchForRoomWhere(Context context, String type, String roomId, String childType, String where) {
        if (!IsCanLaunch(true)) {
            return;
        }
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(roomId, childType, "");
        // Only this overload sets where; the rest of the flow is the same as LaunchForRoom with an
        // empty password.
        payload.where = where;
        Intent intent = new Intent(context, RoomLaunchActivity.class);
        IntentDataHelper.setIntentType(intent, type);
        IntentDataHelper.setEnterRoomPayload(intent, payload);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.time("RoomLaunchActivity-onCreate");
        // A second instance created while a launch runs stops here with no observer or dialogs, so
        // its later callbacks do nothing.
        if (LAUNCH_HAS_EXIST) return;
        // Set before any async work so Launch* calls arriving during this launch are refused.
        LAUNCH_HAS_EXIST = true;
        Utils.setWindowStatusBarColor(this, android.R.color.transparent);
        mEnterLoadingDialog = new EnterLoadingDialog(this);
        // Captured once per instance; onInterrupt and onError write it back, while onComplete
        // keeps whatever type onServerGetDone set.
        String oldType = GlobalUserState.getGlobalState().getCurGameType();
        mLaunchObserver = new LaunchObserver() {
            @Override
            public void onStart() {
                // Blocks user actions for the whole launch; each of the three ending callbacks
                // clears it.
                GlobalUserState.getGlobalState().setActionBlock(true);
            }

            @Override
            public void onServerGetStart() {
                PLog.time("RoomLaunchActivity-onServerGetStart");
            }

            @Override
            public void onServerGetDone(String room, String newType) {
                PLog.time("RoomLaunchActivity-onServerGetDone");
                PLog.i(TAG, "old type is " + oldType);
                PLog.i(TAG, "new type is " + newType);
                // Example: old type "audio", server returns "anonymous" → the current game type
                // becomes "anonymous"; an interrupt or error later restores "audio".
                GlobalUserState.getGlobalState().setCurGameType(newType);
            }

            @Override
            public void onSocketEnter() {
                PLog.time("RoomLaunchActivity-onSocketEnter");
            }

            @Override
            public void onInterrupt() {
                PLog.time("RoomLaunchActivity-onInterrupt");
                dismissLoading();
                // finish() nulls mLaunchObserver, but this anonymous object keeps running, so the
                // state resets below still happen.
                finish();
                GlobalUserState.getGlobalState().setGaming(false);
                GlobalUserState.getGlobalState().setCurGameType(oldType);
                GlobalUserState.getGlobalState().setActionBlock(false);
            }

            @Override
            public void onComplete() {
                PLog.time("RoomLaunchActivity-onComplete");
                dismissLoading();
                finish();
                GlobalUserState.getGlobalState().setActionBlock(false);
            }

            @Override
            public void onError(String message) {
                PLog.time("RoomLaunchActivity-onError");
                dismissLoading();
                // showError toasts unless destroyed and always calls finish().
                showError(message);
                GlobalUserState.getGlobalState().setGaming(false);
                GlobalUserState.getGlobalState().setCurGameType(oldType);
                GlobalUserState.getGlobalState().setActionBlock(false);
            }
        };
        launchStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only relaunches once the previous launch has cleared the flag in destroy().
        if (LAUNCH_HAS_EXIST) return;
        LAUNCH_HAS_EXIST = true;
        launchStart();
    }

    private void launchStart() {
        if (mLaunchObserver != null) {
            // Starts the action block before any check, so even the no-play path below is covered.
            mLaunchObserver.onStart();
        }
        /* 悬浮窗口 */
        FloatWindowCommander.HideFloatWindow();
        // A non-null message means the user is inside a no-play window at the current time; the
        // dialog replaces any navigation.
        SystemMessage systemMessage = SystemController.isInNoPlayTime(GlobalUserState.getGlobalState().getUserId(), System.currentTimeMillis());
        if (systemMessage != null) {
            showNoPlay(systemMessage);
        } else {
            performTurnToOtherActivity();
        }
    }

    private void showNoPlay(SystemMessage systemMessage) {
        // Closing the no-play dialog interrupts the launch, finishing the activity and rolling
        // back the game type.
        SystemMessageDialog dialog = new SystemMessageDialog(this, () -> {
            if (mLaunchObserver != null) {
                mLaunchObserver.onInterrupt();
            }
        });
        dialog.setTitle(systemMessage.getTitle());
        dialog.setContent(systemMessage.getContent());
        dialog.show();
    }

    private void performTurnToOtherActivity() {
        /*跳转*/
        turnToOtherActivity();
    }

    /**
     * Retargets this activity's own intent at the RN activity, keeping all its extras; the flags
     * keep it out of recents and skip the transition animation.
     */
    private void turnToRnActivity() {
        try {
            getIntent().setComponent(new ComponentName(RoomLaunchActivity.this, RNActivityManager.INSTANCE.GetRNActivity().getClass()));
            getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            safedk_RoomLaunchActivity_startActivity(RoomLaunchActivity.this, getIntent());
        } catch (Exception e) {
            // A failed start is only logged; onComplete below still runs, so this activity
            // finishes either way.
            e.printStackTrace();
        }
        if (mLaunchObserver != null) {
            mLaunchObserver.onComplete();
        }
    }

    /**
     * Created in onCreate and nulled in finish(); every call site checks for null because server
     * and socket callbacks can arrive after finish.
     */
    private LaunchObserver mLaunchObserver = null;

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void showLoading() {
        // Skips showing when already visible or after destroy(), so repeated calls on retries are
        // harmless.
        if (mEnterLoadingDialog != null
                && !mEnterLoadingDialog.isShowing()
                && !mDestroy) {
            mEnterLoadingDialog.show();
        }
    }

    private void showPasswordDialog() {
        // The dialog only exists after getSocketUrl learns a password is needed and none was
        // supplied; before that the field is null and this does nothing.
        if (mRoomPasswordDialog != null
                && !mRoomPasswordDialog.isShowing()
                && !mDestroy) {
            mRoomPasswordDialog.show();
        }
    }

    private void dismissPasswordDialog() {
        // Also a no-op after destroy(), since destroy() only dismisses the loading dialog.
        if (mRoomPasswordDialog != null
                && mRoomPasswordDialog.isShowing()
                && !mDestroy) {
            mRoomPasswordDialog.dismiss();
        }
    }

    private void dismissLoading() {
        if (mEnterLoadingDialog != null
                && mEnterLoadingDialog.isShowing()
                && !mDestroy) {
            mEnterLoadingDialog.dismiss();
        }
    }

    private void showError(String message) {
        showError(message, true);
    }

    private void showError(String message, boolean showToast) {
        // finish() runs even when the toast is suppressed, so an error always ends the launch.
        if (showToast) {
            if (!mDestroy) {
                ToastToolKit.showShort(message);
            }
        }
        finish();
    }

    private void showWhisperFullMemberDialog() {
        // Created only when the server answers with code 1200 in getSocketUrl.
        if (mWhisperFullMemberDialog != null
                && !mWhisperFullMemberDialog.isShowing()
                && !mDestroy) {
            mWhisperFullMemberDialog.show();
        }
    }

    private void dismissWhisperFullMemberDialog() {
        if (mWhisperFullMemberDialog != null
                && mWhisperFullMemberDialog.isShowing()
                && !mDestroy) {
            mWhisperFullMemberDialog.dismiss();
        }
    }

    private void turnToOtherActivity() {
        // An amusement launch from inside the mini-game lobby room skips the float-window checks
        // and dispatches at once.
        if (TextUtils.equals(IntentDataHelper.getIntentType(getIntent()), "TYPE_EVENT_AMUSEMENT_ACTIVITY")
                && UserMonitor.INSTANCE.isInMiniGameLobbyRoom()) {
            turnToOtherActivityInner();
        } else {
            // An open float window means the user still has a room running in the background.
            if (FloatWindowCommander.IsFloatWindowOpen()) {
                try {
                    // 当前即将进入的房间 已经在悬浮窗中展示 （点击回到房间）
                    EnterRoomPayload dataTransition = IntentDataHelper.getEnterRoomPayload(getIntent());
                    try {
                        // First compares with the FM room context; a lookup failure is only logged
                        // and the voice-room check below still runs.
                        IFMRoomContext fmRoomContext = ContextHelper.Companion.getFMRoomContext();
                        if (fmRoomContext != null && TextUtils.equals(dataTransition.roomId, fmRoomContext.getRoomId())) {
                            // Same room as the one being entered: bring it back from the float
                            // window instead of entering again.
                            FloatWindowCommander.ReEnterRoom();
                            if (mLaunchObserver != null) {
                                mLaunchObserver.onComplete();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 当前即将进入的房间和悬浮窗中展示的房间 相同 （点击回到房间）
                    if (!TextUtils.isEmpty(VoiceRoomConfig.getRoomId())
                            && dataTransition != null
                            && TextUtils.equals(dataTransition.roomId, VoiceRoomConfig.getRoomId())) {
                        // Same comparison against the voice room id held in VoiceRoomConfig.
                        FloatWindowCommander.ReEnterRoom();
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onComplete();
                        }
                        return;
                    }
                    // A different room: the user must confirm leaving the current one; confirming
                    // dispatches, and the dialog's parent-destroy hook interrupts.
                    VoiceTurnRoomDialog dialog = new VoiceTurnRoomDialog(this);
                    dialog.setWhenTurn((result) -> {
                        turnToOtherActivityInner();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setParentDestroy(() -> {
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onInterrupt();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    // Any exception while building or showing the dialog interrupts the launch.
                    if (mLaunchObserver != null) {
                        mLaunchObserver.onInterrupt();
                    }
                    return;
                }
            } else {
                // No float window, so its service is stopped before entering; null is passed as
                // the second argument.
                FloatWindowCommander.StopService(this, null);
                turnToOtherActivityInner();
            }
        }
    }

    private void turnToOtherActivityInner() {
        // Dispatch on the intent type: RN and chat room types share enterRoomFromIntent, the
        // notification type has its own path, amusement goes to mini-games, and a missing or
        // unknown type interrupts.
        String intentType = IntentDataHelper.getIntentType(getIntent());
        if (TextUtils.equals(intentType, "TYPE_ENTER_ROOM_FROM_RN")) {
            enterRoomFromIntent();
        } else if (TextUtils.equals(intentType, "TYPE_EVENT_ROOM_FROM_CHAT")) {
            enterRoomFromIntent();
        } else if (TextUtils.equals(intentType, "TYPE_NOTIFACTION_FROM_SYTAREX")) {
            fromNotificationSytarex();
        } else if (TextUtils.equals(intentType, "TYPE_EVENT_AMUSEMENT_ACTIVITY")) {
            forMiniGame();
        } else {
            if (mLaunchObserver != null) {
                mLaunchObserver.onInterrupt();
            }
        }
    }


    private void enterRoom(EnterRoomPayload payload) {
        // Audio rooms preload their topic list and active list before entering; the PK live URL is
        // initialized for every room type.
        if (payload != null && TextUtils.equals(payload.gameType, "audio")) {
            VoiceTopicManager.getInstance().getTopicList(payload.roomId);
            VoiceTopicManager.getInstance().getActiveList();
        }
        VoiceTopicManager.getInstance().initPKLiveURL();
        enterRoomInner(payload);
    }

    private void enterRoomInner(EnterRoomPayload payload) {
        if (mLaunchObserver != null) {
            // Reported before the socket call, so the observer sees it even if entry then fails.
            mLaunchObserver.onSocketEnter();
        }
        // Both socket callbacks hop to the UI thread and clear isEntering before notifying the
        // observer.
        MainApplication.getInstance().getSocketEngineHelper().enterRoom(this,
                payload,
                (args) -> {
                    runOnUiThreadSafely(() -> {
                        isEntering = false;
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onComplete();
                        }
                    });
                }, (args) -> {
                    runOnUiThreadSafely(() -> {
                        isEntering = false;
                        // A failure carrying arguments shows args[0] as the error text; a failure
                        // with no arguments is treated as an interrupt with no message.
                        if (args != null && args.length > 0) {
                            if (mLaunchObserver != null) {
                                mLaunchObserver.onError(args[0].toString());
                            }
                        } else {
                            if (mLaunchObserver != null) {
                                mLaunchObserver.onInterrupt();
                            }
                        }
                    });
                });
    }


    /**
     * Idempotent through mDestroy, so finish() followed by onDestroy runs the cleanup once.
     */
    public void destroy() {
        if (!mDestroy) {
            // Called before mDestroy is set because dismissLoading does nothing once mDestroy is
            // true.
            dismissLoading();
            // Restores the float window hidden in launchStart.
            FloatWindowCommander.ShowFloatWindow();
            mDestroy = true;
            // Clearing the flag lets the next Launch* call start a new launch.
            LAUNCH_HAS_EXIST = false;
        }
    }

    @Override
    public void finish() {
        // The observer is dropped only after destroy(), so pending server or socket callbacks
        // become no-ops.
        super.finish();
        destroy();
        if (mLaunchObserver != null) {
            mLaunchObserver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    private void fromNotificationSytarex() {
        // Unlike enterRoomFromIntent, being in any room is an error here, with no switch-room
        // dialog.
        if (UserMonitor.INSTANCE.isInRoom()) {
            if (mLaunchObserver != null) {
                mLaunchObserver.onError(MessageUtils.getString(R.string.mini_game_enter_error));
            }
        } else {
            if (TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())) {
                // With no token, the intent goes unchanged to the RN activity.
                turnToRnActivity();
            } else {
                // Payload from the intent's room id and password with an empty child type;
                // isEntering is not set and loading is not shown on this path.
                EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(IntentDataHelper.getRoomID(getIntent()), "", IntentDataHelper.getRoomPassword(getIntent()));
                getSocketUrl(payload);
            }
        }
    }

    private void forMiniGame() {
        // Checked again at dispatch time, since the user's state may have changed after the static
        // check in the Launch* method.
        if (!UserMonitor.INSTANCE.canGoToMinigame()) {
            if (mLaunchObserver != null) {
                mLaunchObserver.onError(MessageUtils.getString(R.string.mini_game_enter_error));
            }
            return;
        }
        // A second entry in the same instance is dropped; isEntering is only cleared by socket
        // callbacks, which mini-game paths never reach.
        if (isEntering) {
            if (mLaunchObserver != null) {
                mLaunchObserver.onInterrupt();
            }
            return;
        }
        isEntering = true;
        showLoading();
        String roomID = IntentDataHelper.getRoomID(getIntent());
        String gameType = IntentDataHelper.getGameType(getIntent());

        // An empty "type" extra means an online game; any value means console.
        if (TextUtils.isEmpty(IntentDataHelper.getType(getIntent()))) {
            // Turns a null room id into "", e.g. null → serverGetForOnlineMiniGame("", gameType).
            if (TextUtils.isEmpty(roomID)) {
                serverGetForOnlineMiniGame("", gameType);
            } else {
                serverGetForOnlineMiniGame(roomID, gameType);
            }
        } else {
            serverGetConsoleMiniGame(roomID, gameType);
        }
    }

    private void enterRoomFromIntent() {
        // payload.roomId is read here before any null check on payload below.
        EnterRoomPayload payload = IntentDataHelper.getEnterRoomPayload(getIntent());
        // Re-entering the same voice or FM room only shows a toast and completes, which clears
        // the action block set in onStart.
        if ((UserMonitor.INSTANCE.isInVoiceRoom() || UserMonitor.INSTANCE.isInFMRoom()) && TextUtils.equals(payload.roomId, VoiceRoomConfig.getRoomId())) {
            ToastToolKit.showShort(R.string.pk_enter_room_same);
            if (mLaunchObserver != null) {
                mLaunchObserver.onComplete();
            } else {
                // Without an observer the activity still has to end, so it finishes directly.
                finish();
            }
        } else if (UserMonitor.INSTANCE.isInRoom()) {
            // In a voice room: with no payload or an entry already running the launch is
            // interrupted; otherwise the user is asked to switch rooms.
            if (UserMonitor.INSTANCE.isInVoiceRoom()) {
                if (payload == null || isEntering) {
                    if (mLaunchObserver != null) {
                        mLaunchObserver.onInterrupt();
                    }
                } else {
                    VoiceTurnRoomDialog dialog = new VoiceTurnRoomDialog(this);
                    dialog.setWhenTurn((result) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // VoiceRoomConfig is read when the user confirms; a different target room
                        // is stored with TransportHelper under its id and an exit event for that
                        // id is posted, and this activity completes without entering itself.
                        if (TextUtils.isEmpty(VoiceRoomConfig.getRoomId()) || !TextUtils.equals(payload.roomId, VoiceRoomConfig.getRoomId())) {
                            TransportHelper.putTransportable(payload.roomId, payload);
                            EventBus.getDefault().post(new VoiceEvent.VoiceRoomExitEvent(payload.roomId));
                        }
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onComplete();
                        }
                    });
                    dialog.setParentDestroy(() -> {
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onInterrupt();
                        }
                    });
                    dialog.show();
                }
            } else if (UserMonitor.INSTANCE.isInFMRoom()) {
                if (payload != null && !isEntering) {
                    VoiceTurnRoomDialog dialog = new VoiceTurnRoomDialog(this);
                    // The FM branch captures the current room id when the dialog is built, unlike
                    // the voice branch, which reads it when the user confirms.
                    String roomId = VoiceRoomConfig.getRoomId();
                    dialog.setWhenTurn((result) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(roomId) || !TextUtils.equals(payload.roomId, roomId)) {
                            TransportHelper.putTransportable(payload.roomId, payload);
                            // Same hand-off as the voice branch, but announced with a
                            // RoomTransEvent instead of a voice exit event.
                            EventBus.getDefault().post(new ActivityEvent.RoomTransEvent(payload.roomId));
                        }
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onComplete();
                        }
                    });
                    dialog.setParentDestroy(() -> {
                        if (mLaunchObserver != null) {
                            mLaunchObserver.onInterrupt();
                        }
                    });
                    dialog.show();
                } else {
                    if (mLaunchObserver != null) {
                        mLaunchObserver.onInterrupt();
                    }
                }
            } else {
                if (mLaunchObserver != null) {
                    // In some other kind of room, switching is not offered and the launch ends
                    // with an error.
                    mLaunchObserver.onError(MessageUtils.getString(R.string.mini_game_enter_error));
                }
            }
        } else {
            // Not in any room: start a normal entry, guarded so only one entry runs per instance.
            if (payload != null && !isEntering) {
                isEntering = true;
                showLoading();
                getSocketUrl(payload);
            } else {
                if (mLaunchObserver != null) {
                    mLaunchObserver.onInterrupt();
                }
            }
        }
    }

    private void serverGetConsoleMiniGame(String room_id, String gameType) {
        // Offline goes straight to the cached launch data; only online requests reach the server.
        if (NetworkHelpers.isNetworkAvailable(this, true, true)) {
            // Sends no child type, room id or location and an active count of 0; the caller's room
            // id is only used as fromRoomId in the launch.
            ApiManager.ServerGet(gameType, "", "",
                    GlobalUserState.getGlobalState().getUserId(), 0, "",
                    (serverGet, e) -> runOnUiThreadSafely(() -> {
                        if (e == null) {
                            ServerGet.ServerGetMiniGame mini_game = serverGet.mini_game;
                            // A response without mini-game data is an error with no cache
                            // fallback.
                            if (mini_game == null) {
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
                                }
                                return;
                            }
                            try {
                                // Each successful response is cached as JSON per user and game
                                // type for offline use; a cache failure is only logged and the
                                // launch continues.
                                MiniGameLaunchRecordDaoHelper miniGameLaunchRecordDaoHelper = MainApplication.getInstance().getMiniGameLaunchRecordDaoHelper();
                                if (miniGameLaunchRecordDaoHelper != null) {
                                    miniGameLaunchRecordDaoHelper.insertOrUpdateLaunch(GlobalUserState.getGlobalState().getUserId(),
                                            gameType, GsonHelper.getGson().toJson(mini_game));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            MiniGameActivity.Launch(RoomLaunchActivity.this, new MiniGameLaunch.Builder()
                                    .type(serverGet.type)
                                    .server("")
                                    .roomId("")
                                    .fromRoomId(room_id)
                                    .fromRoomType(VoiceRoomConfig.isLobby() ? VoiceRoomConfig.getRoomType() : "")
                                    .launchMode("console")
                                    .gameName(mini_game.name)
                                    .gameIcon(mini_game.icon)
                                    .gameUrl(mini_game.url)
                                    .gameConsoleUrl(mini_game.single_url)
                                    .gameDownloadUrl(mini_game.download)
                                    .landscape(mini_game.landscape)
                                    .extraData("")
                                    .password("")
                                    .user_images(new ArrayList<>())
                                    .tips(mini_game.tips)
                                    .build());
                            if (mLaunchObserver != null) {
                                mLaunchObserver.onComplete();
                            }
                        } else if (e instanceof ApiFailedException) {
                            // Code 1009 shows the no-play dialog with the server's message; every
                            // other API failure falls back to the cache.
                            if (((ApiFailedException) e).getCode() == 1009) {
                                SystemMessage systemMessage = new SystemMessage(MessageUtils.getString(R.string.system_hint_dialog_title_noplay), e.getMessage());
                                showNoPlay(systemMessage);
                            } else {
                                serverGetConsoleMiniGameFromDB(gameType);
                            }
                        } else {
                            // Non-API failures also fall back to the cache.
                            serverGetConsoleMiniGameFromDB(gameType);
                        }
                    }));
        } else {
            serverGetConsoleMiniGameFromDB(gameType);
        }
    }


    /**
     * Rebuilds a console launch from the cached JSON, using the requested gameType as the type and
     * leaving fromRoomId unset.
     */
    private void serverGetConsoleMiniGameFromDB(String gameType) {
        try {
            MiniGameLaunchRecordDaoHelper miniGameLaunchRecordDaoHelper = MainApplication.getInstance().getMiniGameLaunchRecordDaoHelper();
            if (miniGameLaunchRecordDaoHelper != null) {
                String launch = miniGameLaunchRecordDaoHelper.getLaunch(GlobalUserState.getGlobalState().getUserId(), gameType);
                // An empty record means nothing was ever cached for this user and game, so the
                // network error is shown.
                if (!TextUtils.isEmpty(launch)) {
                    ServerGet.ServerGetMiniGame serverGetMiniGame = GsonHelper.getGson().fromJson(launch, ServerGet.ServerGetMiniGame.class);
                    MiniGameActivity.Launch(RoomLaunchActivity.this, new MiniGameLaunch.Builder().type(gameType)
                            .server("")
                            .roomId("")
                            .launchMode("console")
                            .gameName(serverGetMiniGame.name)
                            .gameIcon(serverGetMiniGame.icon)
                            .gameUrl(serverGetMiniGame.url)
                            .gameConsoleUrl(serverGetMiniGame.single_url)
                            .gameDownloadUrl(serverGetMiniGame.download)
                            .landscape(serverGetMiniGame.landscape)
                            .extraData("")
                            .password("")
                            .user_images(new ArrayList<>())
                            .tips(serverGetMiniGame.tips)
                            .build());
                    if (mLaunchObserver != null) {
                        mLaunchObserver.onComplete();
                    }
                } else {
                    if (mLaunchObserver != null) {
                        mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
                    }
                }
            } else {
                // No DAO helper gives the same network error as an empty record.
                if (mLaunchObserver != null) {
                    mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as JSON that cannot be parsed, ends with the network error
            // message.
            if (mLaunchObserver != null) {
                mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
            }
        }
    }


    private void serverGetForOnlineMiniGame(String room_id, String gameType) {
        // Unlike the console path, this sends the room id and the user's location and has no cache
        // fallback.
        ApiManager.ServerGet(gameType, "", room_id,
                GlobalUserState.getGlobalState().getUserId(), 0, GlobalUserState.getGlobalState().getUserLocation(), (serverGet, e) -> {
                    runOnUiThreadSafely(() -> {
                        if (e == null) {
                            try {
                                ServerGet.ServerGetMiniGame mini_game = serverGet.mini_game;
                                MiniGameActivity.Launch(RoomLaunchActivity.this, new MiniGameLaunch.Builder()
                                        .type(serverGet.type)
                                        .server(serverGet.server)
                                        .roomId(serverGet.room_id == null ? "" : serverGet.room_id)
                                        .gameName(mini_game.name)
                                        .gameIcon(mini_game.icon)
                                        .gameUrl(mini_game.url)
                                        .gameConsoleUrl(mini_game.single_url)
                                        .gameDownloadUrl(mini_game.download)
                                        .landscape(mini_game.landscape)
                                        .extraData(serverGet.extraData)
                                        .password(serverGet.password)
                                        .user_images(serverGet.user_images)
                                        .tips(mini_game.tips)
                                        .build());
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onComplete();
                                }
                            } catch (Exception ex) {
                                // An exception while building the launch, such as missing
                                // mini_game data, interrupts rather than showing an error.
                                ex.printStackTrace();
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onInterrupt();
                                }
                            }
                        } else if (e instanceof ApiFailedException) {
                            // Code 1009 shows the no-play dialog; other API failures show the
                            // server's message.
                            if (((ApiFailedException) e).getCode() == 1009) {
                                SystemMessage systemMessage = new SystemMessage(MessageUtils.getString(R.string.system_hint_dialog_title_noplay), e.getMessage());
                                showNoPlay(systemMessage);
                            } else {
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onError(e.getMessage());
                                }
                            }
                        } else {
                            // 无网络
                            if (mLaunchObserver != null) {
                                // Any non-API failure is reported as no network.
                                mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
                            }
                        }
                    });
                });
    }

    private void getSocketUrl(EnterRoomPayload payload) {
        if (mLaunchObserver != null) {
            // Reported even when the shortcut below skips the server call.
            mLaunchObserver.onServerGetStart();
        }
        // An anonymous payload that already has a socket URL, child type and room id enters
        // directly; onServerGetDone is then never called, so the current game type stays
        // unchanged.
        if (!TextUtils.isEmpty(payload.socketUrl)
                && !TextUtils.isEmpty(payload.child_type)
                && !TextUtils.isEmpty(payload.roomId)
                && TextUtils.equals(payload.gameType, "anonymous")) {
            enterRoom(payload);
            return;
        }
        ApiManager.ServerGet(payload.gameType, payload.child_type, payload.roomId,
                GlobalUserState.getGlobalState().getUserId(), payload.active_count, GlobalUserState.getGlobalState().getUserLocation(),
                (serverGet, e) -> {
                    runOnUiThreadSafely(() -> {
                        if (e == null) {
                            try {
                                // Server values overwrite the payload before entry; the room id is
                                // replaced only when the server returned a non-empty one.
                                payload.gameType = serverGet.type;
                                payload.socketUrl = serverGet.server;
                                payload.socketEt = serverGet.et;
                                payload.jumpEnter = serverGet.jump_enter;
                                if (!TextUtils.isEmpty(serverGet.room_id)) {
                                    payload.roomId = serverGet.room_id;
                                }
                                if (mLaunchObserver != null) {
                                    // Passes the raw server room id, which may be empty even
                                    // though the payload keeps its own id.
                                    mLaunchObserver.onServerGetDone(serverGet.room_id, serverGet.type);
                                }
                                // Three cases: password needed and supplied → enter; needed and
                                // missing → ask for it; not needed → enter.
                                if (serverGet.password_needed && !TextUtils.isEmpty(payload.password)) {
                                    enterRoom(payload);
                                } else if (serverGet.password_needed && TextUtils.isEmpty(payload.password)) {
                                    mRoomPasswordDialog = new RoomPasswordDialog(MessageUtils.getString(R.string.string_common_room_id, serverGet.display_room_id),
                                            RoomLaunchActivity.this, "", (password) -> {
                                        dismissPasswordDialog();
                                        payload.password = password;
                                        showLoading();
                                        enterRoom(payload);
                                    }, (cancel) -> {
                                        if (mLaunchObserver != null) {
                                            mLaunchObserver.onInterrupt();
                                        }
                                    });
                                    // Loading is hidden while the password dialog is up and shown
                                    // again on submit.
                                    dismissLoading();
                                    showPasswordDialog();
                                } else {
                                    enterRoom(payload);
                                }
                            } catch (Exception ex) {
                                // Any exception while applying the server result interrupts the
                                // launch.
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onInterrupt();
                                }
                            }
                        } else {
                            // Loading is dismissed before any error UI is shown.
                            dismissLoading();
                            if (e instanceof ApiFailedException) {
                                ApiFailedException exception = (ApiFailedException) e;
                                if (exception.getCode() == 1009) {
                                    SystemMessage systemMessage = new SystemMessage(MessageUtils.getString(R.string.system_hint_dialog_title_noplay), e.getMessage());
                                    showNoPlay(systemMessage);
                                } else if (exception.getCode() == 1200) {
                                    // Code 1200: on confirm, revertTransfer runs for the room;
                                    // success retries getSocketUrl with the same payload from the
                                    // start, failure interrupts, and the dialog is dismissed in
                                    // either case after the result arrives.
                                    mWhisperFullMemberDialog = new WhisperFullMemberDialog(RoomLaunchActivity.this, (confirmed) -> {
                                        ApiManager.revertTransfer(payload.roomId, (revertResult, e2) -> {
                                            runOnUiThreadSafely(() -> {
                                                if (e2 == null) {
                                                    getSocketUrl(payload);
                                                } else {
                                                    if (mLaunchObserver != null) {
                                                        mLaunchObserver.onInterrupt();
                                                    }
                                                }
                                                dismissWhisperFullMemberDialog();
                                            });
                                        });
                                    }, (cancel) -> {
                                        if (mLaunchObserver != null) {
                                            mLaunchObserver.onInterrupt();
                                        }
                                        dismissWhisperFullMemberDialog();
                                    });
                                    showWhisperFullMemberDialog();
                                } else {
                                    if (mLaunchObserver != null) {
                                        mLaunchObserver.onError(e.getMessage());
                                    }
                                }
                            } else {
                                // Any non-API failure is reported as no network.
                                if (mLaunchObserver != null) {
                                    mLaunchObserver.onError(MessageUtils.getString(R.string.network_is_unavailable));
                                }
                            }
                        }
                    });
                });
    }

    /**
     * Wrapper around Context.startActivity that logs a fixed debug line and does nothing for a
     * null intent.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same wrapper for this activity's own startActivity, used by turnToRnActivity.
     */
    public static void safedk_RoomLaunchActivity_startActivity(RoomLaunchActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorangelab/project/common/activity/RoomLaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
