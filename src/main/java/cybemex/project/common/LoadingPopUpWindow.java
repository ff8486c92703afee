/*
 * Shows a full-screen loading popup in place of a loading activity, then enters or creates a room
 * described by the extras of an Intent. Callers first get the window from Build, which sets its
 * size and inflates the layout, then call show. show binds the views, keeps the Intent and picks
 * the room type. It then asks for microphone permission on the main thread. Once permission is
 * granted, doEnterRoom chooses createKTVRoom or enterRoom from the "enter_type" extra. Each path
 * hands a GameActionBean to GameHandler, and the popup dismisses itself when the entry callback
 * returns. If permission is refused, a report is sent and a dialog closes the popup instead.
 */
package cybemex.project.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.safe.GlideApp;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonSyntaxException;
import com.tbruyelle.rxpermissions.RxPermissions;

import cybemex.project.common.bridge.game.EnterGameCallback;
import cybemex.project.common.bridge.game.GameHandler;
import cybemex.project.common.bridge.game.IGameAction;
import cybemex.project.common.dialog.MsgDialog;
import cybemex.project.common.model.GameActionBean;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.voice.manager.VoiceTopicManager;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 替代loading activity
 */

public class LoadingPopUpWindow extends PopupWindow {
    /**
     * Tag for the log lines written while a room is being created.
     */
    private static final String TAG = "LoadingActivity";

    private TextView tvProgress;
    private View downloadingView;
    private View loadingView;
    private ProgressBar loadingProgress;

    /**
     * Bound to the main looper, so the permission check always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by show before requestPermission runs, and read later by doEnterRoom, enterRoom and
     * createKTVRoom.
     */
    private Intent mIntent;

    /**
     * Kept in a field so that the dialog's own click listener can dismiss it.
     */
    private MsgDialog permissionDialog;


    /**
     * Height is the current screen height plus 500 px and clipping is off, so the popup can reach
     * past the screen edges. show depends on the content view that is inflated here.
     */
    public static LoadingPopUpWindow Build(Activity context) {
        LoadingPopUpWindow loadingPopUpWindow = new LoadingPopUpWindow(context);
        loadingPopUpWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        loadingPopUpWindow.setHeight(ScreenUtils.getCurrentScreenHeight() + 500);
        loadingPopUpWindow.setContentView(View.inflate(context, R.layout.activity_loading, null));
        loadingPopUpWindow.setOutsideTouchable(false);
        loadingPopUpWindow.setBackgroundDrawable(context.getDrawable(R.drawable.drawable_common_40000000));
        loadingPopUpWindow.setClippingEnabled(false);
        loadingPopUpWindow.update();
        return loadingPopUpWindow;
    }

    /**
     * Leaves size and content unset; Build fills them in.
     */
    public LoadingPopUpWindow(Activity context) {
        super(context);

    }


    /**
     * Views are looked up before showLoadingView uses loadingView. The type comes from
     * "room_type"; when that is null or empty it falls back to "type". For example, room_type ""
     * and type "ktv" give "ktv".
     */
    public void show(Activity activity, Intent intent) {
        loadingView = getContentView().findViewById(R.id.loading_layout);
        ImageView loadingImageView = getContentView().findViewById(R.id.spin_kit);
        GlideApp.with(activity).asGif().override(ScreenUtils.dip2px(100)).load(R.drawable.loading)
                .into(loadingImageView);
        loadingProgress = getContentView().findViewById(R.id.loading_progress);

        downloadingView = getContentView().findViewById(R.id.downloading_layout);
        tvProgress = getContentView().findViewById(R.id.progressTextView);
        showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        //保存意图
        mIntent = intent;
        showLoadingView();
        String type = mIntent.getStringExtra("room_type");
        if (TextUtils.isEmpty(type)) {
            type = mIntent.getStringExtra("type");
        }
        requestPermission(type, activity);
    }


    private void requestPermission(String type, Activity context) {
        requestKTVPermission(type, context);
    }

    //KTV直播需要申请麦克风权限
    private void requestKTVPermission(String type, Activity context) {
        // Built from the activity passed to show.
        RxPermissions rxPermissions = new RxPermissions(context);
        handler.post(() -> {
            // If the microphone is already granted, the room is entered with no prompt; otherwise
            // the request emits one boolean, and false leads to the denial dialog.
            if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                doEnterRoom(type);
            } else {
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(granted -> {
                            if (granted) {
                                doEnterRoom(type);
                            } else {
                                tipsNoAudioPermission();
                            }
                        });
            }
        });
    }

    /**
     * Sends "audio_permission_denied" with an empty JSON object; the dialog's button closes both
     * the dialog and the popup, so no room is entered.
     */
    private void tipsNoAudioPermission() {
        ReportUtils.INSTANCE.fromRnReport("audio_permission_denied", new JSONObject());
        permissionDialog = new MsgDialog(getContentView().getContext(), MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.audio_permission_error_in_gaming), v -> {
            permissionDialog.dismiss();
            dismiss();
        });
        permissionDialog.show();
    }


    private void doEnterRoom(String type) {
        // 权限允许之后进入房间
        getContentView().post(() -> {
            String enterType = mIntent.getStringExtra("enter_type");
            // A null string in a switch would throw NullPointerException, so a missing extra
            // becomes "" and falls to the default case.
            if (enterType == null) {
                enterType = "";
            }

            // Only the exact value "create" creates a room; any other value, including a missing
            // one, enters an existing room.
            switch (enterType) {
                case "create":
                    createKTVRoom(type);
                    break;
                default:
                    enterRoom(type);
                    break;
            }
        });
    }

    //显示loading View
    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    //进入房间
    private void enterRoom(String type) {

        //重置流地址
        VoiceTopicManager.getInstance().initPKLiveURL();

        // Reads the password from "room_password"; createKTVRoom reads it from "password" instead.
        Intent intent = mIntent;
        String roomId = intent.getStringExtra("room_id");
        String et = intent.getStringExtra("enter_type");
        String password = intent.getStringExtra("room_password");

        // User id and token come from the global user state at the moment of entry.
        GameActionBean bean = new GameActionBean(roomId);
        bean.setUserId(GlobalUserState.getGlobalState().getUserId());
        bean.setToken(GlobalUserState.getGlobalState().getToken());
        bean.setLevel(type);
        bean.setPassword(password);
        IGameAction action = new GameHandler();
        action.enterRoom(bean, getContentView().getContext(), new EnterGameCallback() {
            @Override
            public void beforeEnter() {
            }

            @Override
            public void afterEnter(String error, String data) {
                // On success, a non-empty data string is shown as a toast; the popup is dismissed
                // on success and on error alike.
                if (error == null) {
                    if (!TextUtils.isEmpty(data)) {
                        ToastToolKit.showShort(data);
                    }
                    dismiss();
                } else {
                    try {
                        dismiss();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        dismiss();
                    }
                }
            }
        });
    }

    //KTV房间入口
    private void createKTVRoom(String type) {
        // Unlike enterRoom, this marks the bean as a create request and also passes the "server"
        // and "et" extras.
        IGameAction action = new GameHandler();
        GameActionBean bean = new GameActionBean();
        Intent intent = mIntent;
        bean.setCreate(true);
        bean.setLevel(type);
        String password = intent.getStringExtra("password");
        bean.setPassword(password);
        String roomId = intent.getStringExtra("room_id");
        bean.setRoomId(roomId);
        bean.setUserId(GlobalUserState.getGlobalState().getUserId());
        bean.setToken(GlobalUserState.getGlobalState().getToken());
        String server = intent.getStringExtra("server");
        bean.setServer(server);
        String et = intent.getStringExtra("et");
        bean.setEt(et);
        action.enterRoom(bean, getContentView().getContext(), new EnterGameCallback() {
            @Override
            public void beforeEnter() {
                Log.d(TAG, "before Enter...");
            }

            @Override
            public void afterEnter(String error, String data) {
                Log.d(TAG, "after Enter... " + error);
                dismiss();
            }

        });
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        downloadingView.setVisibility(View.GONE);
    }
}
