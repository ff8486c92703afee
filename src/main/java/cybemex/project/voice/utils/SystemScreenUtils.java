/*
 * Reads the status bar height in pixels from the platform's dimension resource. If that fails, it
 * falls back to 30 dp converted to pixels.
 */
package cybemex.project.voice.utils;

import android.content.res.Resources;

import com.garteria.PLog;
import com.garteria.view.ScreenUtils;

import cybemex.project.MainApplication;

public class SystemScreenUtils {

    private static final String TAG = "SystemScreenUtils";

    public static int getStatusBarHeight() {
        try {
            int statusHeight;
            Resources resources = MainApplication.getInstance().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // If the identifier lookup returns 0, this throws Resources.NotFoundException, which
            // lands in the fallback below.
            statusHeight = resources.getDimensionPixelSize(resourceId);
            PLog.e(TAG, "Status height:" + statusHeight);
            return statusHeight;
        } catch (Exception e) {
            PLog.e(TAG, "ERROR: " + e.getMessage());
            return ScreenUtils.dip2px(30);
        }

    }

}
