package cybemex.project.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.garteria.PLog;
import com.mirezo.action.Destroyable;

/**
 * Shows a server pushed web notice (ServerNotifyView) in a float window above the app. A notice is
 * shown only while the app is on top and the overlay permission is granted; going to the background
 * or the page asking to exit removes it. One notice at a time: a new one replaces the shown one.
 */
public class ServerNotifyFloatWindowHelper implements Destroyable, AppLifeCycle {

    private static final String TAG = "ServerNotifyFloatWindow";

    private Context mContext;
    private GlobalService mService;
    private WindowManager mWindowManager;
    private ServerNotifyView mNotifyView;
    private boolean isAppOnTop = true;

    public ServerNotifyFloatWindowHelper(Context context, GlobalService service, WindowManager windowManager) {
        this.mContext = context;
        this.mService = service;
        this.mWindowManager = windowManager;
    }

    /**
     * @return whether the notice was put on screen
     */
    public boolean show(String url, long duration) {
        if (mContext == null || mWindowManager == null || !isAppOnTop) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            PLog.i(TAG, "show: no overlay permission");
            return false;
        }
        dismiss();
        ServerNotifyView view = new ServerNotifyView(mContext);
        view.setTouchAble(false);
        view.setViewDismiss(this::dismiss);
        try {
            mWindowManager.addView(view, createLayoutParams());
        } catch (Exception e) {
            PLog.e(TAG, "show: " + e);
            return false;
        }
        mNotifyView = view;
        view.loadUrl(url, duration);
        return true;
    }

    public boolean isShowing() {
        return mNotifyView != null;
    }

    public void dismiss() {
        if (mNotifyView == null) {
            return;
        }
        try {
            mWindowManager.removeView(mNotifyView);
        } catch (Exception e) {
            PLog.e(TAG, "dismiss: " + e);
        }
        mNotifyView = null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    public void appOnTop() {
        isAppOnTop = true;
    }

    @Override
    public void appInBackGround() {
        isAppOnTop = false;
        dismiss();
    }

    @Override
    public void destroy() {
        dismiss();
        mService = null;
        mContext = null;
        mWindowManager = null;
    }
}
