/*
 * Gives subclasses a handler for running code later on the handler's thread, plus a destroy that
 * cancels everything still queued and makes later posts do nothing.
 */
package cybemex.project.voice.gif;

import android.os.Handler;

import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;

public class BasicComponent {

    private Handler mHandler = null;

    public BasicComponent() {
        mHandler = new SafeHandler();
    }

    protected void postDelay(Runnable runnable, long delayMillis) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    protected void post(Runnable runnable) {
        postDelay(runnable, 0);
    }

    /**
     * 延迟调用不会应为生命周期调用destory出现问题
     *
     * @param runnable
     * @param delay
     */
    protected void postDelaySafely(final Runnable runnable, long delay) {
        // Posts a wrapper lambda rather than the runnable itself, so remove(runnable) cannot
        // cancel tasks queued here; only destroy clears them.
        if (mHandler != null) {
            mHandler.postDelayed(() -> Utils.runSafely(runnable), delay);
        }
    }

    /**
     * 移除延迟执行事件
     *
     * @param runnable
     */
    protected void remove(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    protected void postSafely(final Runnable runnable) {
        postDelaySafely(runnable, 0);
    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Once this is null, every post and remove call above does nothing.
            mHandler = null;
        }
    }
}
