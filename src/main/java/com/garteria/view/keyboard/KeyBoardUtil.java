/*
 * Holds process-wide keyboard state in static fields: initialization(Context) stores the context,
 * creates a main-thread Handler and measures the screen, and the layout helpers then size rows and
 * the keyboard from those numbers. The width is always the shorter screen side, so sizes stay the
 * same in either orientation. One IKeyBoard registered through setKeyBoard is what hideKeyBoard,
 * showKeyBoard and keyBoardIsShown act on; each does nothing, or returns false, until one is set.
 * execRunable and execRunnableDelay need initialization to have run, since only it creates
 * mMainHandler.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garteria.view.MaterialButton;

import java.lang.reflect.Method;

public class KeyBoardUtil {
    private static Context context;
    private static IKeyBoard mKeyBoard;
    /**
     * Share of the portrait screen height the keyboard takes; there is no setter, so it stays 0.4.
     */
    private static float keyBoardScale = 0.4f;
    private static int keyBoardHeight;
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;
    private static float screenScaledDensity;
    private static double screenSize;
    private static Handler mMainHandler;

    /**
     * Must run before any other sizing or posting method here, because every derived field starts
     * at zero or null.
     */
    public static void initialization(Context context) {
        mMainHandler = new Handler(Looper.getMainLooper());
        KeyBoardUtil.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Diagonal in inches, as pixel diagonal divided by pixels per inch (density times 160);
        // for 1080x2340 at density 2.75 that is about 2577 / 440, roughly 5.86.
        screenSize = Math.sqrt((w * w) + (h * h)) / (dm.density * 160);
        screenDensity = dm.density;
        screenScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Swaps the sides in landscape so screenWidth is the short side; 2340x1080 becomes 1080
        // wide and 2340 high.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
            screenHeight = dm.widthPixels;
        }
        // Example: a screen height of 2340 gives a keyboard height of 936 pixels.
        keyBoardHeight = (int) ((float) screenHeight * keyBoardScale);
        Log.e("Screen", screenWidth + "," + screenHeight);
    }

    public static Context getContext() {
        return context;
    }

    public static void execRunable(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public static void execRunnableDelay(Runnable runnable, long delay) {
        mMainHandler.postDelayed(runnable, delay);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int dip2px(float dipValue) {
        // Adds 0.5 before truncating to round to the nearest pixel; at density 2.75, 8dp is 22.5
        // after the offset and becomes 22.
        return (int) (dipValue * screenDensity + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * screenScaledDensity + 0.5f);
    }

    public static LinearLayout.LayoutParams getButtonLayoutParams(Button button) {
        return (LinearLayout.LayoutParams) button.getLayoutParams();
    }

    public static LinearLayout.LayoutParams getButtonLayoutParams(MaterialButton button) {
        return (LinearLayout.LayoutParams) button.getLayoutParams();
    }

    public static LinearLayout.LayoutParams getRowLinearLayout() {
        // Splits the keyboard height, minus 8dp of padding, into four equal rows; (936 - 22) / 4
        // gives 228 pixels per row.
        return new LinearLayout.LayoutParams(screenWidth, (keyBoardHeight - dip2px(8)) / 4);
    }

    public static LinearLayout.LayoutParams getRowLinearLayout(int height) {
        return new LinearLayout.LayoutParams(screenWidth, height);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams() {
        return new LinearLayout.LayoutParams(screenWidth, keyBoardHeight);
    }

    public static int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    public static float getKeyBoardScale() {
        return keyBoardScale;
    }

    /**
     * Tries both method names by reflection so focusing the field does not raise the system
     * keyboard; a call that throws is silently skipped.
     */
    public static void disableEditTextShowSoftInput(EditText editText) {
        /**
         *  无法直接调用的方法，利用反射调用方式去处理
         */
        try {
            Class cls = EditText.class;
            Method method = cls.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception ignored) {
        }
        try {
            Class cls = EditText.class;
            Method method = cls.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception ignored) {
        }
    }

    public static void setKeyBoard(IKeyBoard mKeyBoard) {
        KeyBoardUtil.mKeyBoard = mKeyBoard;
    }

    public static void hideKeyBoard() {
        // Calls hide only when the keyboard is visible, so repeated calls are harmless.
        if ((mKeyBoard != null) && (mKeyBoard.isShowing())) {
            mKeyBoard.hide();
        }
    }

    public static boolean keyBoardIsShown() {
        if (mKeyBoard != null) {
            return mKeyBoard.isShowing();
        }
        return false;
    }

    public static void showKeyBoard(EditText editText) {
        // Ignored when no keyboard is registered or it is already showing.
        if ((mKeyBoard != null) && (!mKeyBoard.isShowing())) {
            mKeyBoard.show(editText);
        }
    }
}
