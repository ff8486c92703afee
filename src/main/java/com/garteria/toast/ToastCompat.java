package com.garteria.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from the application context, so a toast never holds an activity.
 */
public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context appContext = context.getApplicationContext();
        return Toast.makeText(appContext != null ? appContext : context, text, duration);
    }
}
