/*
 * Shows a list of family honor entries. The entries are handed over in memory through
 * TransportHelper under this class's TAG, not through the Intent. Launch stores the list before
 * starting the activity, and onCreate reads it back. A view and presenter pair then renders it.
 * The window is laid out behind a transparent status bar and may show over the keyguard and turn
 * the screen on.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.garteria.transport.TransportHelper;
import com.cybemex.family.presenter.FamilyHonorListPresenter;
import com.cybemex.family.view.FamilyHonorListViewImpl;
import com.cybemex.family.view.IFamilyHonorListView;
import com.safedk.android.utils.Logger;

import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.model.FamilyHonorBean;

public class FamilyHonorListActivity extends SafeActivity {


    /**
     * Also the TransportHelper key, so Launch and onCreate must use this same value to hand over
     * the list.
     */
    private static final String TAG = "FamilyHonorListActivity";
    private IFamilyHonorListView mRenderView;
    private FamilyHonorListPresenter mRenderPresenter;

    public static void Launch(Context context, List<FamilyHonorBean.FamilyHonorInnerBean> beans) {
        Intent intent = new Intent(context, FamilyHonorListActivity.class);
        TransportHelper.putTransportable(TAG, beans);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_honor_list);
        initWindow();
        // Raw list of whatever Launch stored under TAG.
        List list = (List) TransportHelper.getTransport(TAG);
        mRenderView = new FamilyHonorListViewImpl(findViewById(R.id.m_root));
        mRenderView.attach(this);
        mRenderPresenter = new FamilyHonorListPresenter();
        mRenderPresenter.attachView(mRenderView);
        // The list is pushed last, after the view and presenter are both attached.
        mRenderView.renderListIntent().setValue(list);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    private void initWindow() {
        // Only the status-bar styling is guarded. If it throws, the stack trace is printed and the
        // keyguard and screen-on flags below are still added.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches in reverse order of attachment: presenter first, then the view.
        mRenderPresenter.detachView();
        mRenderView.detach(this);
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
