package com;

import android.app.Application;

import com.cybemex.lib_tools.network.SP;

/**
 * Starts the toolkit (com.cybemex.lib_tools) with the application: its key-value store.
 */
public class ToolsInitializer {

    public static void init(Application application) {
        SP.init(application);
    }
}
