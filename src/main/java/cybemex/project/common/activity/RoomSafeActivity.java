/*
 * Base class for room screens that sends an "ENTER_ROOM_SUCCESS" command through UnifiedBridge on
 * creation. It also keeps the screen on and stores the device performance level in the global user
 * state. On finish it clears the effects cache and the shared memory cache.
 */
package cybemex.project.common.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.nornedex.GlobalUserState;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.floatwindow.util.DeviceUtil;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.voice.cache.MemoryCache;

public abstract class RoomSafeActivity extends SafeActivity {


    private static final int CLEAR_TIME = 5 * 60 * 1000;
    private static final boolean CacheOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved bundle, so the base classes see no saved state to
        // restore.
        super.onCreate(null);
        UnifiedBridge.Api().SendCommendIntoRN("ENTER_ROOM_SUCCESS");
        init();
        GlobalUserState.getGlobalState().setPerformance(DeviceUtil.getDevicePerformance(getApplicationContext()));
    }

    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The caches are cleared as soon as finish() is called, before onDestroy runs.
        super.finish();
        EffectsMainFestManager.ClearCache();
        MemoryCache.getInstance().destroy();
    }

    protected boolean interceptKeyDownEvent() {
        return false;
    }

}
