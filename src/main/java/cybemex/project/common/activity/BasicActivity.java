/*
 * Base activity that logs lifecycle steps, reports start and stop to AppManager, manages a
 * reusable blocking loading dialog, and shows a tips dialog when a token failure event is handled.
 */
package cybemex.project.common.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cybemex.lib_tools.view.LoadingDialog;

import cybemex.project.common.event.TokenFailureEvent;
import cybemex.project.common.global.GlobalTipsDialog;
import cybemex.project.common.manager.AppManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasicActivity extends AppCompatActivity {

    private static final String TAG = "BasicActivity";
    private HandleToken handleToken;
    public Boolean isLongIN = false;
    public Boolean isLacuher = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        AppManager.ActivityOnStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
        AppManager.ActivityOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //加载
    private LoadingDialog loadingDialog;

    protected void showLoading() {
        // Built once and reused. It cannot be cancelled by the user, so hideLoading is the only
        // way to close it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false).setShowMessage(false).create();
        }
        // The isShowing check makes repeated calls show the dialog only once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    /**
     * 关闭loading框
     */
    protected void hideLoading() {
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    private void showTipsDialog(boolean isLacuher) {
        // Subclasses return false from needShowTipsDialog to suppress the dialog.
        if (!needShowTipsDialog()) {
           return;
        }
        //保证当前页面在界面之上才显示
        if (mResumed) {
            GlobalTipsDialog tipsDialog = new GlobalTipsDialog(this, isLacuher);
            tipsDialog.show();
        }
    }

    protected boolean needShowTipsDialog() {
        return true;
    }

    /**
     * handle event
     */
    private class HandleToken {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TokenFailureEvent event) {
            // The tour flag is recorded even when isLongIN stops the dialog from showing.
            isLacuher = event.isTour;
            if (!isLongIN) {
                showTipsDialog(event.isTour);
            }
        }
    }

    protected boolean mResumed;
}
