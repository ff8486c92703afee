/*
 * Shows one family join request and lets the viewer approve or ignore it. Launch hands the request
 * model over through TransportHelper under this class's tag, and onCreate reads it back with the
 * same key, closing at once if nothing is there. The ignore and approve buttons call
 * FamilyApiManager and, on success, update the model in place, redraw through initData and post
 * change events on EventBus so other screens can refresh. initData uses approveStatusText2 to
 * decide whether the request is still open, with buttons shown, or already handled, with status
 * text shown.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garteria.UIActuator;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.cybemex.family.event.FamilyApproveChangeEvent;
import com.cybemex.family.event.FamilyEvent;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.model.FamilyApproveModel;
import cybemex.project.common.manager.AppManager;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;

import org.greenrobot.eventbus.EventBus;

public class FamilyApproveDetailActivity extends SafeActivity {

    private static final String TAG = "FamilyApproveDetailActivity";

    /**
     * The model is stashed in TransportHelper rather than put in the intent, so onCreate must read
     * it with the same TAG key.
     */
    public static void Launch(Context from, FamilyApproveModel model) {
        Intent intent = new Intent(from, FamilyApproveDetailActivity.class);
        TransportHelper.putTransportable(TAG, model);
        safedk_Context_startActivity(from, intent);
    }

    private FamilyApproveModel model;
    private View back;
    private HeadDecorView userHead;
    private VipNameView userName;
    private TextView tvFamilyName;
    private TextView tvApproveReason;

    private View tvIgnore;
    private View tvApprove;

    private TextView tvApproveStatus;

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView; the layout is drawn full screen behind
        // the status bar.
        initWindow();
        setContentView(R.layout.layout_activity_family_approve_detail);
        // On newer versions the title bar's top margin is set to the status bar height, so the
        // title sits below the transparent status bar instead of under it.
        if (AppManager.GreaterLollipop()) {
            View layout = findViewById(R.id.fl_title_layout);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        }
        model = (FamilyApproveModel) TransportHelper.getTransport(TAG);
        // Nothing was stashed under TAG, so there is no request to show and the screen closes
        // before any view is touched.
        if (model == null) {
            finish();
            return;
        }
        // initView must run first, since initListener and initData use the view fields it sets.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        back.setOnClickListener(v -> finish());
        tvIgnore.setOnClickListener(v -> {
            // The result is posted through UIActuator before views are updated; on failure, when
            // ex is non-null, nothing changes and no message is shown.
            FamilyApiManager.IgnoreFamilyApply(model.userId, (result, ex) -> UIActuator.post(() -> {
                if (ex == null) {
                    // Records the current user as the one who handled the request, marks it with
                    // status "-6", then redraws from the updated model.
                    model.approveUserName = GlobalUserState.getGlobalState().getUserName();
                    model.setGroupStatus("-6");
                    initData();
                    EventBus.getDefault().post(new FamilyApproveChangeEvent());
                }
            }));
        });
        tvApprove.setOnClickListener(v -> {
            // Same flow as ignore, but with status "3" and an extra FamilyEvent.ApproveEvent
            // posted after the change event.
            FamilyApiManager.ApproveFamilyApply(model.userId, (result, ex) -> UIActuator.post(() -> {
                if (ex == null) {
                    model.approveUserName = GlobalUserState.getGlobalState().getUserName();
                    model.setGroupStatus("3");
                    initData();
                    EventBus.getDefault().post(new FamilyApproveChangeEvent());
                    EventBus.getDefault().post(new FamilyEvent.ApproveEvent());
                }
            }));
        });

        userHead.setOnClickListener(v -> {
            PersonalInfoActivity.Launch(FamilyApproveDetailActivity.this, model.userId);
        });
    }

    private void initView() {
        back = findViewById(R.id.back);
        userHead = (HeadDecorView) findViewById(R.id.user_head);
        userName = (VipNameView) findViewById(R.id.user_name);
        tvFamilyName = (TextView) findViewById(R.id.tv_family_name);
        tvApproveReason = (TextView) findViewById(R.id.tv_approve_reason);

        tvIgnore = findViewById(R.id.id_family_ignore_all);
        tvApprove = findViewById(R.id.id_family_approve_all);
        tvApproveStatus = (TextView) findViewById(R.id.tv_approve_status);

        // Reason text is capped at half the screen height, for example 2400 px gives 1200 px, and
        // scrolls inside the view beyond that.
        tvApproveReason.setMaxHeight(ScreenUtils.getScreenHeight() >> 1);
        tvApproveReason.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Called on create and again after each successful action; it rebinds every field from the
     * model.
     */
    private void initData() {
        if (model == null) {
            return;
        }
        userHead.setUserHeadImageUrl(model.userIcon);
        userHead.setHeadDecorate(model.userAvatar);
        userName.setText(AppLifecycleDataStore.INSTANCE.GetUserName(model.userId, model.userName));
        userName.handleVipInfo(model.vipInfo);
        userName.setNameEffect(model.nameEffect);
        tvFamilyName.setText(MessageUtils.getString(R.string.string_family_approve_family_name, model.familyName));
        tvApproveReason.setText(model.approveReason);
        tvApproveStatus.setText(model.approveStatusText2);
        // A non-empty approveStatusText2 means the request is already handled, so the status is
        // shown and both buttons are hidden; an empty one means the reverse.
        tvApproveStatus.setVisibility(!TextUtils.isEmpty(model.approveStatusText2) ? View.VISIBLE : View.GONE);
        tvApprove.setVisibility(!TextUtils.isEmpty(model.approveStatusText2) ? View.GONE : View.VISIBLE);
        tvIgnore.setVisibility(!TextUtils.isEmpty(model.approveStatusText2) ? View.GONE : View.VISIBLE);
    }

    private void initWindow() {
        // Lets the screen turn on and the keyguard be dismissed while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Failures in window styling are printed and ignored, so the screen still opens.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the call, then starts the activity; a null intent is skipped.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
