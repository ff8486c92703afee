/*
 * Runs a Runnable on the caller's thread with exception handling, or queues it to a worker pool.
 */
package cybemex.project;

import com.garteria.PLog;
import com.garteria.ThreadToolKit;

/**
 * 执行一段代码，SAFE 为 true 时捕获并记录异常，否则重新抛出
 */
public class SafeUtils {

    public static boolean SAFE = true;

    public static void run(Runnable runnable) {
        try {
            runnable.run();
        } catch (final Exception e) {
            if (!SAFE) {
                // Only unchecked exceptions can reach here, so this precise rethrow compiles
                // without a throws clause.
                throw e;
            }
            e.printStackTrace();
            PLog.e("" + e);
        }
    }

    public static void runAsync(Runnable runnable) {
        ThreadToolKit.postIntoWorkerPool(runnable);
    }

}
