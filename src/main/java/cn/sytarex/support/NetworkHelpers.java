package cn.sytarex.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelpers {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /**
     * Connected, and over a network the caller accepts: Wi-Fi only when wifi is true, mobile data
     * only when mobile is true; any other kind (e.g. ethernet) always counts.
     */
    public static boolean isNetworkAvailable(Context context, boolean wifi, boolean mobile) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return wifi;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return mobile;
        }
        return true;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The kind of the connected network, e.g. "WIFI" or "MOBILE"; "NONE" when offline.
     */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }
}
