/*
 * Hosts the floating window while it runs. onStartCommand reads the FloatUser from the "data"
 * extra, launches the overlay windows through FloatWindowInnerManager and marks the service
 * started. onDestroy tears the windows down and clears that mark. The service cannot be bound.
 */
package cybemex.project.common.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cybemex.project.common.floatwindow.model.FloatUser;

/**
 * 悬浮窗服务
 */
public class FloatWindowService extends Service {
    private static final String TAG = "FloatWindowService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: " + intent);
        if (intent != null) {
            FloatUser floatUser = (FloatUser) intent.getSerializableExtra("data");
            initWindowData(floatUser);
            // The service is marked started even if no user was passed and no window was launched.
            // A null intent changes nothing.
            FloatWindowInnerManager.INSTANCE.setServerHasStart(true);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWindowData(FloatUser user) {
        if (user == null) {
            return;
        }
        FloatWindowInnerManager.LaunchFloatWindow(this, user);

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
        FloatWindowInnerManager.Destroy();
        // Cleared after teardown so FloatWindowCommander.StartService can start the service again.
        FloatWindowInnerManager.INSTANCE.setServerHasStart(false);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
