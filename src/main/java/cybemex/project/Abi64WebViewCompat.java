package cybemex.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;

/**
 * WebView's GPU cache written by a 32-bit process crashes a 64-bit one, and the other way round.
 * When the process changes between the two (an update that adds 64-bit libraries), the cache is
 * deleted before any WebView starts.
 */
public class Abi64WebViewCompat {

    private static final String PREFS = "Abi64WebViewCompat";
    private static final String KEY_IS_64 = "is_64_bit";

    public static void obliterate(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean is64 = android.os.Process.is64Bit();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.contains(KEY_IS_64) && prefs.getBoolean(KEY_IS_64, is64) != is64) {
            File webView = new File(context.getApplicationInfo().dataDir, "app_webview");
            deleteRecursively(new File(webView, "GPUCache"));
            deleteRecursively(new File(webView, "Default/GPUCache"));
        }
        prefs.edit().putBoolean(KEY_IS_64, is64).apply();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
