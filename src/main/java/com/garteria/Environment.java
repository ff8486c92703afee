package com.garteria;

import android.content.Context;

/**
 * Holds the application context, set once at start.
 */
public class Environment {
    private static Context sAppContext;

    public static void SetUpContext(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context GetAppContext() {
        return sAppContext;
    }
}
