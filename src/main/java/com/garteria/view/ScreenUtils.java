/*
 * Converts between dp, sp and pixels using the display metrics of the stored application context,
 * or of the system resources before initialization. initialization also records two sizes: the
 * window area from the resources and the whole display from the WindowManager. Those getters
 * return the recorded values and fall back to live metrics while a value is still 0. The Current
 * getters and the screen-point helpers always read live metrics.
 */
package com.garteria.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions. initialization stores the application context and the
 * metrics of the window area and of the whole display; before it, the system resources are used.
 */
public class ScreenUtils {
    private static Context sContext;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sRealScreenWidth;
    private static int sRealScreenHeight;

    public static void initialization(Context context) {
        // Keeps the application context so the static field holds no activity; when that is null
        // the given context is kept.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the real metrics stay 0, and the lines below fall back to the
        // window size.
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(real);
        }
        sRealScreenWidth = real.widthPixels > 0 ? real.widthPixels : sScreenWidth;
        sRealScreenHeight = real.heightPixels > 0 ? real.heightPixels : sScreenHeight;
    }

    private static DisplayMetrics metrics() {
        // Before initialization the system resources supply the metrics, so conversions already
        // work on the first call.
        return sContext != null ? sContext.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static int pxToDp(float pxValue) {
        // 1080 px at density 2.625 is 411.43 dp, which rounds to 411.
        return (int) (pxValue / metrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale: 14 sp at 3.0 gives 42 px.
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    /**
     * Width of the app's window area at initialization.
     */
    public static int getScreenWidth() {
        // 0 means initialization has not run, so the live window width is used instead.
        return sScreenWidth > 0 ? sScreenWidth : metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sScreenHeight > 0 ? sScreenHeight : metrics().heightPixels;
    }

    public static int getScreenWidthDip() {
        return pxToDp(getScreenWidth());
    }

    /**
     * The whole display, system bars included.
     */
    public static int getRealScreenWidth() {
        return sRealScreenWidth > 0 ? sRealScreenWidth : getScreenWidth();
    }

    public static int getRealScreenHeight() {
        return sRealScreenHeight > 0 ? sRealScreenHeight : getScreenHeight();
    }

    /**
     * Read now, so it follows rotation.
     */
    public static int getCurrentScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getCurrentScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the platform dimension up by name; gives 0 when no such resource exists.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static PointF getScreenRightBottom() {
        return new PointF(getCurrentScreenWidth(), getCurrentScreenHeight());
    }

    public static PointF getScreenLeftBottom() {
        return new PointF(0, getCurrentScreenHeight());
    }

    /**
     * Middle of the bottom edge, raised by margin dp.
     */
    public static PointF getScreenMidBottomWithMargin(float margin) {
        return new PointF(getCurrentScreenWidth() / 2f, getCurrentScreenHeight() - dip2px(margin));
    }
}
