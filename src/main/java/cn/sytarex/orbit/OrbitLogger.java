/*
 * Single-instance logger that writes Android info logs only while mEnable is true, handing each
 * write to one background thread so the caller never waits on Log.
 */
package cn.sytarex.orbit;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *  功能描述 : Orbit Logger
 */


public enum OrbitLogger {
    Logger;

    public boolean mEnable = false;

    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public static void log(final String tag, final String msg){
        if(Logger.mEnable){
            // The caller's thread name is captured before the hand-off, because inside the
            // executor it would always be the worker thread's name.
            final String threadName = Thread.currentThread().getName();
            Logger.mExecutor.execute(()->Log.i(wrapLog(tag), wrapMsg(msg, threadName)));
        }
    }

    public static void log(final String tag, final String msg, final Throwable throwable){
        if(Logger.mEnable){
            final String threadName = Thread.currentThread().getName();
            Logger.mExecutor.execute(()->Log.i(wrapLog(tag), wrapMsg(msg, threadName), throwable));
        }
    }

    private static String wrapLog(String tag){
        // Example: tag "Room" becomes "Orbit[Room]", and wrapMsg with thread "main" and msg "hi"
        // gives "[main]:hi".
        return "Orbit[" + tag + "]";
    }
    
    private static String wrapMsg(String msg, String threadName){
        return "[" + threadName + "]:" + msg;
    }
}
