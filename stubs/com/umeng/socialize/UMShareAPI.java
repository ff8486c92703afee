// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (a social share service that no
// registry serves and that is not rebuilt here). No platform app hands results back, so results
// forwarded here are dropped.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfigInternal;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
            DeviceConfigInternal.context = context.getApplicationContext();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
