/*
 * Base for view components that schedule work on a Handler made at construction, with plain and
 * wrapped posting variants and a destroy step that cancels all pending work and turns later posts
 * into no-ops.
 */
package cybemex.project.common.component;

import android.os.Handler;
import android.util.Log;

import com.mirezo.action.Destroyable;

import cybemex.project.common.utils.Utils;

public abstract class BasicViewComponent implements Destroyable {

    private static final String TAG = "BasicViewComponent";

    private Handler mHandler = null;

    public BasicViewComponent() {
        // The no-argument Handler binds to the constructing thread's Looper, so instances must be
        // built on a thread that has one.
        mHandler = new Handler();
        Log.i(TAG, "BasicView: create new BasicView:" + this.hashCode());
    }

    protected void postDelay(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    protected void post(Runnable runnable) {
        postDelay(runnable, 0);
    }

    protected void postDelaySafely(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(() -> Utils.runSafely(runnable), delay);
        }
    }

    /**
     * Matches only runnables posted through post or postDelay; the safe variants post a new lambda
     * around the runnable, which this does not match.
     */
    protected void removeRunnable(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    protected void postSafely(Runnable runnable) {
        postDelaySafely(runnable, 0);
    }

    @Override
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Log.i(TAG, "destroy: relese BasicView:" + this.hashCode());
    }
}
