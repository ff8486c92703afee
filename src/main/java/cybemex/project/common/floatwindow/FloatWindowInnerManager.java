/*
 * Holds the overlay windows of the floating mini window in one enum singleton, and adds, hides,
 * shows and removes them through the WindowManager. FloatWindowService drives it:
 * LaunchFloatWindow adds a drag-close strip, the floating user view and, until confirmed once, a
 * gesture guide, and Destroy removes them when the service ends. The float view's touch callbacks
 * show and hide the drag-close strip. hasShow tracks whether the float view is added, so Show and
 * Hide stay paired. The static wrappers print and swallow every exception.
 */
package cybemex.project.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.garteria.Environment;
import com.garteria.view.BarUtils;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.floatwindow.model.FloatUser;
import cybemex.project.common.floatwindow.view.DragCloseView;
import cybemex.project.common.floatwindow.view.FloatWindowGuideView;
import cybemex.project.common.floatwindow.view.FloatWindowView;
import cybemex.project.common.utils.SPUtils;

/**
 * 内部浮窗管理
 */
enum FloatWindowInnerManager {
    INSTANCE;

    private WindowManager mWindowManager;
    private FloatWindowView mFloatWindowView;
    private DragCloseView mDragCloseView;
    private FloatWindowGuideView mFloatWindowGuideView;

    /**
     * Set true in FloatWindowService.onStartCommand and false in its onDestroy.
     * FloatWindowCommander reads it to refuse a second start, or a stop without a start.
     */
    private boolean serverHasStart = false;

    /**
     * True while mFloatWindowView is added to the window manager, including when it was added at
     * zero size for a hidden user.
     */
    private boolean hasShow = false;


    private Activity mActivity;

    FloatWindowInnerManager() {
        if (mWindowManager == null) {
            try {
                // The window manager comes from the application context. If this fails, each add
                // method falls back to the context it receives.
                mWindowManager = (WindowManager) Environment.GetAppContext().getSystemService(Context.WINDOW_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isServerHasStart() {
        return serverHasStart;
    }

    public void setServerHasStart(boolean serverHasStart) {
        this.serverHasStart = serverHasStart;
    }

    //设置activity
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    //启动一个浮窗
    private void launchFloatWindowInner(Context context, FloatUser user) {
        // The drag-close strip must exist before the float view's listener can fire, because
        // actionMove reads mDragCloseView without a null check.
        addDragCloseView(context);
        addFloatWindowView(context, user);
        addFloatWindowGuideView(context);
        hasShow = true;
    }

    private void addFloatWindowView(Context context, FloatUser user) {
        //用户信息
        mFloatWindowView = new FloatWindowView(mActivity);
        mFloatWindowView.setFloatUser(user);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        setLayoutParamsType(context, params);
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        int size = ScreenUtils.dip2px(85.0F);
        // Places the view at the right edge, three view heights above the bottom. With 85dp as
        // 255px on a 1080 by 2340 screen, x = 1080 - 255 = 825 and y = 2340 - 765 = 1575.
        params.x = ScreenUtils.getCurrentScreenWidth() - size;
        params.y = ScreenUtils.getCurrentScreenHeight() - 3 * size;
        params.width = size;
        params.height = size;

        //如果是隐藏只是把大小设置成0
        if (user.hide) {
            // A hidden user keeps the window attached at zero size, so hasShow still becomes true.
            params.width = 0;
            params.height = 0;
        }

        // The view keeps these params so showInner can add it back at the same place after
        // hideInner.
        mFloatWindowView.setParams(params);
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        mWindowManager.addView(mFloatWindowView, params);

        //一些交互性的回调监听
        mFloatWindowView.setOnActionListener(new FloatWindowView.OnActionListener() {
            @Override
            public void actionMove() {
                // Dragging shows the strip along the bottom. Releasing or cancelling the touch
                // hides it again.
                if (mDragCloseView.isAttachedToWindow() && mDragCloseView.getVisibility() == View.GONE) {
                    mDragCloseView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void actionUp() {
                if (mDragCloseView != null && mDragCloseView.isAttachedToWindow() && mDragCloseView.getVisibility() == View.VISIBLE) {
                    mDragCloseView.setVisibility(View.GONE);
                }
            }

            @Override
            public void actionCancel() {
                if (mDragCloseView != null && mDragCloseView.isAttachedToWindow() && mDragCloseView.getVisibility() == View.VISIBLE) {
                    mDragCloseView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addDragCloseView(Context context) {
        mDragCloseView = new DragCloseView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        setLayoutParamsType(context, params);
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = 0;
        params.y = 0;
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.dip2px(60);
        params.gravity = Gravity.BOTTOM;
        // Starts hidden and is shown only while the float view is being dragged.
        params.windowAnimations = R.style.ActionSheetDialogAnimation;

        mDragCloseView.setLayoutParams(params);
        mDragCloseView.setVisibility(View.GONE);

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        mWindowManager.addView(mDragCloseView, params);
    }

    private void addFloatWindowGuideView(Context context) {
        // guide_confirm is set to 1 when the user confirms the guide, so the guide appears once.
        // Only a stored 0 adds it, and any other value adds nothing.
        if (SPUtils.getInstance().getInt("guide_confirm", 0) == 1) {
            return;
        }


        if (SPUtils.getInstance().getInt("guide_confirm", 0) == 0) {
            //添加浮窗的手势引导
            mFloatWindowGuideView = new FloatWindowGuideView(context, () -> {
                // The confirm callback removes the guide itself. A guide that was never confirmed
                // is removed in destroyDragCloseView.
                SPUtils.getInstance().put("guide_confirm", 1);
                if (mWindowManager != null) {
                    mWindowManager.removeView(mFloatWindowGuideView);
                }
            });

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            setLayoutParamsType(context, params);
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.BOTTOM;
            params.x = 0;
            params.y = 0;
            params.width = ScreenUtils.getScreenWidth();
            // Height is the screen height minus the status bar. It uses the full screen height
            // when the navigation bar is visible, and the current height otherwise.
            if (BarUtils.isNavBarVisible(mActivity)) {
                params.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight(mActivity);
            } else {
                params.height = ScreenUtils.getCurrentScreenHeight() - BarUtils.getStatusBarHeight(mActivity);
            }
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }

            mWindowManager.addView(mFloatWindowGuideView, params);
        }

    }

    private void setLayoutParamsType(Context context, WindowManager.LayoutParams params) {
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, and N up to O use
        // TYPE_PHONE. Older versions use TYPE_PHONE only if SYSTEM_ALERT_WINDOW is granted, and
        // TYPE_TOAST otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packageName = context.getPackageName();
            if (PackageManager.PERMISSION_GRANTED ==
                    context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName)) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
    }

    //浮窗内部隐藏
    private void hideInner() {
        if (hasShow && mFloatWindowView != null && mWindowManager != null) {
            // The view and its params are only detached, not dropped, so showInner can add the
            // same instance back. The wave animation stops while the view is hidden.
            mWindowManager.removeViewImmediate(mFloatWindowView);
            hasShow = false;
            mFloatWindowView.stopWave();
        }
    }

    //内部显示
    private void showInner() {
        if ((!hasShow) && mFloatWindowView != null && mWindowManager != null) {
            mWindowManager.addView(mFloatWindowView, mFloatWindowView.getWmParams());
            hasShow = true;
            mFloatWindowView.startWave();
        }
    }


    //摧毁内部
    private void destroyInner() {
        //保存用户信息
        if (FloatWindowState.INSTANCE.isActive()) {
            // The user is saved only while FloatWindowState is active, so a service ended without
            // StopService can be restarted by resumeService with the same user.
            FloatWindowState.INSTANCE.setStoreUser(mFloatWindowView.getFloatUser());
        }
        // A null view counts as attached here. The view is removed only if it was shown.
        boolean mIsAttachedToWindow = mFloatWindowView != null ? mFloatWindowView.isAttachedToWindow() : true;
        if (hasShow && mIsAttachedToWindow && mWindowManager != null) {
            mFloatWindowView.destroy();
            mWindowManager.removeView(mFloatWindowView);
        }

        if (mFloatWindowView != null) {
            mFloatWindowView.destroy();
            // Cleared so the next launch builds a new view.
            mFloatWindowView = null;
        }

        if (mActivity != null) {
            // The activity reference is dropped on teardown. A new StartService from an Activity
            // sets it again.
            mActivity = null;
        }

    }

    private void destroyDragCloseView() {
        boolean mIsAttachedToWindow = mDragCloseView != null && mDragCloseView.isAttachedToWindow();
        if (mIsAttachedToWindow && mWindowManager != null) {
            mWindowManager.removeView(mDragCloseView);
        }

        if (mFloatWindowGuideView != null && mFloatWindowGuideView.isAttachedToWindow() && mWindowManager != null) {
            mWindowManager.removeView(mFloatWindowGuideView);
        }

        if (mActivity != null) {
            mActivity = null;
        }

    }


    //方法一一对应
    public static void LaunchFloatWindow(Context context, FloatUser user) {
        try {
            INSTANCE.launchFloatWindowInner(context, user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Show() {

        try {
            INSTANCE.showInner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Hide() {

        try {
            INSTANCE.hideInner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Destroy() {

        try {
            // The float view is torn down before the drag-close strip and the guide.
            INSTANCE.destroyInner();
            INSTANCE.destroyDragCloseView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
