// Stand-in for Sobot's com.sobot.chat.ZCSobotApi (a customer-service chat service that no registry
// serves and that is not rebuilt here). There is no service to chat with: the calls are written
// to the log under the tag "Sobot".
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {

    private static final String TAG = "Sobot";

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        Log.d(TAG, "init " + appKey);
    }

    public static void setInternationalLanguage(Context context, String language, boolean isReDownloadConfig,
                                                boolean isShowAlert) {
        Log.d(TAG, "language " + language);
    }

    public static void openZCChat(Context context, Information information) {
        Log.d(TAG, "open chat for " + information.getPartnerid());
    }
}
