/*
 * Writes each message to Android logcat with Log.println, using DEFAULT_TAG for a null tag; the
 * message goes through Utils.checkNotNull first.
 */
package com.garteria.logger;

import android.util.Log;

public class LogcatLogStrategy implements LogStrategy {
    static final String DEFAULT_TAG = "NO_TAG";

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }
}
