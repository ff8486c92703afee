/*
 * Measures the height of the system soft keyboard for an Activity by showing an invisible popup
 * that resizes with the input method. The popup is zero pixels wide, full height and in
 * adjust-resize mode, so each layout pass of its view shows a smaller visible frame while a
 * keyboard is open. onGlobalLayout reads that frame and, 100 ms later, reports its bottom and the
 * derived keyboard height to the listeners set by the chained setters. init must be called to show
 * the popup, and destroy removes pending reports and dismisses it.
 */
package com.garteria.view.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.garteria.view.BarUtils;
import com.garteria.view.ScreenUtils;

import javax.security.auth.Destroyable;

/**
 * 键盘高度监听提供者
 *
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener, Destroyable {

    private final Activity activity;
    private final View mView;
    private HeightListener listener;
    private RectBottomListener mRectBottomListener;

    // 设置键盘高度变化后，反应时间
    private final Handler mHandler = new Handler();
    //所在界面底部虚拟按键高度
    private final int mNavigationBarHeight;

    /**
     * The navigation bar height is read once here and reused in every later calculation.
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        mNavigationBarHeight = BarUtils.getNavBarHeight(activity);
        // 设置渲染的目标View
        mView = new View(activity);
        // 目标View的布局参数
        setContentView(mView);
        // 给目标View设置loayt变化的监听器
        mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // 设置渲染目标View的弹窗的背景
        setBackgroundDrawable(new ColorDrawable());
        // 设置弹窗的大小为0
        setWidth(0);
        // 设置高度为布局变化后可见区域的高度。
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置弹窗为键盘弹窗模式。
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹窗需要输入法
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    /**
     * Posts the show onto the decor view so it runs once the window can accept a popup; a call
     * while already showing does nothing.
     */
    public KeyboardHeightProvider init() {
        if (!isShowing()) {
            // 获取Activity的顶层View
            View view = activity.getWindow().getDecorView();
            view.post(() -> {
                try {
                    // 在Activity的顶层View上显示弹窗
                    showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    // 窗口未就绪时可能抛出异常
                    e.printStackTrace();
                }
            });
        }
        // 做链式操作
        return this;
    }

    // 设置键盘变化回调的方法
    public KeyboardHeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    // 设置可见区域底部变化回调的方法
    public KeyboardHeightProvider setRectBottomListener(RectBottomListener listener) {
        this.mRectBottomListener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        // 计算出可显示Activity内容的高度
        Rect visibleFrame = new Rect();
        // 该方法主要用于获取当前窗口中可见控件的一个区域，包括视图的左上角，宽度及高度
        mView.getWindowVisibleDisplayFrame(visibleFrame);
        // Each layout pass queues its own report with the frame captured at that moment, so quick
        // changes give several reports in order.
        mHandler.postDelayed(() -> {
            if (mRectBottomListener != null) {
                mRectBottomListener.onRectBottomHeight(visibleFrame.bottom);
            }
            if (listener != null) {
                // Example: real screen height 2400 with the frame bottom at 1500 gives 900, then
                // 770 if a 130-pixel navigation bar is visible.
                int keyboardHeight = ScreenUtils.getRealScreenHeight() - visibleFrame.bottom;
                if (BarUtils.isNavBarVisible(activity)) {
                    keyboardHeight -= mNavigationBarHeight;
                }
                //键盘高度回调
                listener.onHeightChanged(keyboardHeight);
            }
        }, 100);
    }

    @Override
    public void destroy() {
        listener = null;
        // Removes every queued report so none reaches a listener after destroy.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
    }

    //底部显示高度回调
    public interface RectBottomListener {
        void onRectBottomHeight(int height);
    }

    //键盘高度回调
    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
