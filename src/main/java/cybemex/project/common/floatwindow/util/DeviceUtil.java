package cybemex.project.common.floatwindow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device facts and helpers: the soft keyboard, and a rough performance grade used to choose how
 * many effects to play.
 */
public class DeviceUtil {

    public static void hideInputKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A multiplier for how much animation the device can take (below 2 is low): 1 under 2 GB of
     * memory or 4 cores, 3 from 4 GB and 8 cores, else 2.
     */
    public static int getDevicePerformance(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long totalMem = 0;
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            totalMem = info.totalMem;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024L * 1024L;
        if (totalMem < 2 * gb || cores < 4) {
            return 1;
        }
        if (totalMem >= 4 * gb && cores >= 8) {
            return 3;
        }
        return 2;
    }
}
