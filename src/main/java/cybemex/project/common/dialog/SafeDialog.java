package cybemex.project.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's base dialog: show() does nothing once its screen is finishing, dismiss() never throws
 * for a window that is already gone, and every dismiss ends with release() so subclasses can free
 * what they hold.
 */
public abstract class SafeDialog extends Dialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    protected abstract void release();

    /** Sets the window's width and height (-1 fills the screen, -2 wraps the content). */
    protected void resizeDialog(int width, int height) {
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, 0);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs the work on the main thread, unless the dialog's screen is gone by then.
     */
    protected void runSafely(Runnable runnable) {
        runSafely(runnable, 0);
    }

    protected void runSafely(Runnable runnable, long delay) {
        mHandler.postDelayed(() -> {
            Activity activity = findActivity(getContext());
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            runnable.run();
        }, delay);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
