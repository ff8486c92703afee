/*
 * Builds one notification float-window helper from the context's window service and passes the
 * app's background and top callbacks on to it. The helper is made only in the constructor.
 * destroy() tears the helper down and nulls it, so any later lifecycle call does nothing.
 */
package cybemex.project.common;

import android.content.Context;
import android.view.WindowManager;

import com.mirezo.action.Destroyable;

public class GlobalFloatWindowManager implements Destroyable, AppLifeCycle {
    private Context mContext;
    private WindowManager mWindowManager;
    private GlobalService mIGlobalService;
    private ServerNotifyFloatWindowHelper mServerNotifyFloatWindowHelper;

    public GlobalFloatWindowManager(Context context, GlobalService service) {
        this.mContext = context;
        // Fetched once and handed to the helper, so both share the same window service.
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.mIGlobalService = service;
        this.mServerNotifyFloatWindowHelper = new ServerNotifyFloatWindowHelper(context, service, mWindowManager);
    }

    /**
     * Returns null once destroy() has run.
     */
    public ServerNotifyFloatWindowHelper getServerNotifyFloatWindowHelper() {
        return mServerNotifyFloatWindowHelper;
    }

    @Override
    public void destroy() {
        // Only drops the reference; the service itself is not shut down here.
        if (mIGlobalService != null) {
            this.mIGlobalService = null;
        }
        if (mServerNotifyFloatWindowHelper != null) {
            mServerNotifyFloatWindowHelper.destroy();
            mServerNotifyFloatWindowHelper = null;
        }
    }

    @Override
    public void appOnTop() {
        // After destroy() this check turns the call into a no-op.
        if (mServerNotifyFloatWindowHelper != null) {
            mServerNotifyFloatWindowHelper.appOnTop();
        }
    }

    @Override
    public void appInBackGround() {
        if (mServerNotifyFloatWindowHelper != null) {
            mServerNotifyFloatWindowHelper.appInBackGround();
        }
    }
}
