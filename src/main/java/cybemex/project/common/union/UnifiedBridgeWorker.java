package cybemex.project.common.union;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one thread bridge tasks do their work on, so that a task's steps never run at the same time.
 */
public class UnifiedBridgeWorker {

    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("UnifiedBridgeWorker");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void Work(Runnable runnable) {
        handler().post(runnable);
    }

    static void WorkDelay(Runnable runnable, long delay) {
        handler().postDelayed(runnable, delay);
    }

    static void Remove(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
