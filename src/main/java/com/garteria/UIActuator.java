/*
 * Wraps one Handler bound to the main Looper so that tasks posted from any thread run on the UI
 * thread. post and postDelay let exceptions from posting propagate, while postSafely prints and
 * swallows them.
 */
package com.garteria;

import android.os.Handler;
import android.os.Looper;

public class UIActuator {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void remove(Runnable runnable) {
        if (handler != null) {
            // Cancels only pending posts of this same Runnable instance.
            handler.removeCallbacks(runnable);
        }
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postSafely(Runnable task) {
        postSafely(task, 0);
    }


    /**
     * Posts the task to the main thread, swallowing any exception thrown while posting.
     */
    public static void postSafely(Runnable task, long postDelay) {
        try {
            handler.postDelayed(task, postDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void postDelay(Runnable task, long postDelay) {
        handler.postDelayed(task, postDelay);
    }


}
