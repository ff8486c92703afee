/*
 * Bar heights are read by name from the platform's own dimension resources. Navigation bar
 * visibility compares the decor view's height with the bottom of its visible frame. The
 * transparency helpers add window and system UI flags so content is laid out under the bar, then
 * set the bar colour to transparent.
 */
package com.garteria.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar sizes, visibility and transparency.
 */
public class BarUtils {

    public static int getStatusBarHeight(Context context) {
        return getDimen(context.getResources(), "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getDimen(context.getResources(), "navigation_bar_height");
    }

    private static int getDimen(Resources res, String name) {
        // If the platform defines no such resource, the id is 0 and the height reported is 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the window's visible frame stops above the bottom of the real display by the
     * navigation bar's height or more.
     */
    public static boolean isNavBarVisible(Activity activity) {
        int navBarHeight = getNavBarHeight(activity);
        // Without a navigation bar dimension, the bar is never reported as visible.
        if (navBarHeight <= 0) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        // With a decor height of 2400, a frame bottom of 2274 and a nav bar of 126, the gap of 126
        // meets the bar height, so the result is true. A decor that is not yet laid out has height
        // 0 and gives false.
        return decorView.getHeight() > 0 && decorView.getHeight() - frame.bottom >= navBarHeight;
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and asking the window to draw bar backgrounds lets the
        // colour set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The new flags are ORed into the current ones, so other system UI flags stay set.
        // LAYOUT_STABLE keeps the layout insets steady while bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void transparentNavBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_HIDE_NAVIGATION lets the content extend under the navigation bar, as the status
        // bar helper does above.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
