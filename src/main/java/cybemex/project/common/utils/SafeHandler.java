/*
 * Handler that uses the main looper by default and puts its own post methods behind an isDestroy
 * flag. release clears every pending callback and message and sets the flag, so later posts
 * through postSafely, postDelaySafely or postDelay are dropped without notice. resume clears the
 * flag again. Inherited methods such as post or sendMessage do not check the flag.
 */
package cybemex.project.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 请用毕后做调用 release 方法
 */
public class SafeHandler extends Handler {

    /**
     * Set by release and cleared by resume; only this class's own post methods read it.
     */
    private boolean isDestroy = false;

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * This constructor uses the Handler(Callback) constructor, which binds to the calling thread's
     * looper rather than the main one.
     */
    public SafeHandler(Callback callback) {
        super(callback);
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }


    public void postSafely(Runnable runnable) {
        if (isDestroy == false) {
            post(runnable);
        }
    }

    public void postDelaySafely(Runnable runnable, long delay) {
        if (isDestroy == false) {
            postDelayed(runnable, delay);
        }
    }

    /**
     * see {@link #postDelaySafely(Runnable, long)}
     */
    public void postDelay(Runnable runnable, long delay) {
        if (isDestroy == false) {
            postDelayed(runnable, delay);
        }
    }


    public void release() {
        if (isDestroy == false) {
            // A null token removes all pending callbacks and messages, whatever their token.
            removeCallbacksAndMessages(null);
            isDestroy = true;
        }
    }


    /**
     * Only allows new posts again; anything removed by release is not restored.
     */
    public void resume() {
        if (isDestroy == true) {
            isDestroy = false;
        }
    }
}
