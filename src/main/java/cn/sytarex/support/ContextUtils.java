package cn.sytarex.support;

import android.content.Context;

import cn.sytarex.service.SytarexApplication;

public class ContextUtils {

    /**
     * The application's label, as the launcher shows it.
     */
    public static String getAppName() {
        Context context = SytarexApplication.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
