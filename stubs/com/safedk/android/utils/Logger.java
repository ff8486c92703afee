// Stand-in for SafeDK's com.safedk.android.utils.Logger (an ad-network monitoring SDK that no
// registry serves): writes the line to the log under the tag "SafeDK".
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
