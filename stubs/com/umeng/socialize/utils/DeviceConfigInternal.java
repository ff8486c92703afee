// Stand-in for Umeng share's com.umeng.socialize.utils.DeviceConfigInternal (a social share service
// that no registry serves): the application context the share service was started with.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {

    public static Context context;
}
