package com.lloydfinch.lib_share;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;

/**
 * Starts the share module with the application: the share service it shares through.
 */
public class ShareInitiator {

    public static void init(Application application) {
        UMShareAPI.get(application);
    }
}
