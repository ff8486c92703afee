package com.garteria;

import android.content.Context;
import android.provider.Settings;

public class DeviceToolKit {

    /**
     * The device's ANDROID_ID, or "" before the context is set or when it can't be read.
     */
    public static String GetDeviceId() {
        Context context = Environment.GetAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
