package cybemex.project.common.hint;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's base popup: it is not shown over a screen that is finishing, dismissing never throws
 * for a window already gone, and every dismiss ends with release(). runSafely runs work on the
 * main thread unless the popup's screen is gone by then.
 */
public abstract class SafePopWindow extends PopupWindow {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Without a context the window cannot tell whether its screen is gone and always shows. */
    public SafePopWindow() {
        super();
        this.mContext = null;
    }

    public SafePopWindow(Context context) {
        super(context);
        this.mContext = context;
    }

    private boolean isScreenGone() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isScreenGone()) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (isScreenGone()) {
            return;
        }
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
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
        mHandler.removeCallbacksAndMessages(null);
        release();
    }

    protected void runSafely(Runnable runnable) {
        mHandler.post(() -> {
            if (!isScreenGone()) {
                runnable.run();
            }
        });
    }

    protected abstract void release();
}
