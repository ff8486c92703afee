package cybemex.project.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garteria.ToastToolKit;
import com.mirezo.action.Destroyable;

import cybemex.project.common.utils.SafeHandler;

/**
 * The app's base screen. Work posted through runOnUiThreadSafely runs on the main thread only
 * while the screen is alive: whatever is still pending when it is destroyed is dropped.
 * onActivityWindowInitFinish runs once, after the first layout of the window.
 */
public abstract class SafeActivity extends BasicActivity implements Destroyable {

    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Key under which a screen registers its RxToolKit handlers, one per screen instance.
     */
    protected String mActivityKey = getClass().getName() + hashCode();
    private boolean mIsDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().post(() -> {
            if (!mIsDestroyed) {
                onActivityWindowInitFinish();
            }
        });
    }

    protected void onActivityWindowInitFinish() {
    }

    /** Lays the screen out under a transparent status bar. */
    protected void initFulScreenWindow() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public void runOnUiThreadSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    public void runOnUiThreadSafely(Runnable runnable, long delay) {
        mSafeHandler.postDelaySafely(runnable, delay);
    }

    public void post(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    protected void removeCallBackSafely(Runnable runnable) {
        mSafeHandler.removeCallbacks(runnable);
    }

    /**
     * Drops everything still waiting to run on this screen.
     */
    protected void releaseMessage() {
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    protected void showToast(String message) {
        ToastToolKit.showShort(message);
    }

    protected void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the screen; callers that were handed it as a Destroyable use this.
     */
    @Override
    public void destroy() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;
        mSafeHandler.release();
        super.onDestroy();
    }
}
