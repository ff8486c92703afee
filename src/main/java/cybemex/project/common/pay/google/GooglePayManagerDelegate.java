/*
 * Runs Google Pay checks through a GooglePayManager one at a time, keeping requests that arrive
 * during a running check in a queue. Each check is started from the main thread with the current
 * user id and token. Tourist users and users without an id or token never start a check. When the
 * manager reports that a check has ended, one queued config is taken out and submitted again.
 * Foreground configs go to the front of the queue and background ones go to the back.
 */
package cybemex.project.common.pay.google;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.utils.Utils;

public class GooglePayManagerDelegate implements Destroyable {
    private static final String TAG = "GooglePayManager";
    private List<GooglePayManager.CheckConfig> mCache = new ArrayList<>();
    /**
     * Background flag for native checks. It starts as true and is changed by updateBackGround.
     * React checks ignore it and always use false.
     */
    private boolean background = true;
    private GooglePayManager mGooglePayManager;

    public static class CheckEvent {
    }


    public GooglePayManagerDelegate(Activity activity) {
        mGooglePayManager = new GooglePayManager(activity, new GooglePayManager.CheckingObserver() {
            @Override
            public void onCheckingStart() {
                PLog.i(TAG, "onCheckingStart");
            }

            @Override
            public void onCheckingEnd() {
                PLog.i(TAG, "onCheckingEnd");
                // Each finished check takes at most one queued config, so a backlog drains one
                // config per end callback.
                postCheckConfigFromCache();
            }
        });
    }

    public void startCheckForNative() {
        startCheckConfig(new GooglePayManager.CheckConfig().setForReact(false).setBackGround(background));
    }

    public void startCheckForReact() {
        startCheckConfig(new GooglePayManager.CheckConfig().setForReact(true).setBackGround(false));
    }

    public void updateBackGround(boolean background) {
        this.background = background;
        PLog.i(TAG, "update background " + background);
    }

    private void startCheckConfig(GooglePayManager.CheckConfig checkConfig) {
        if (checkConfig == null) {
            return;
        }
        // A call from any other thread is discarded, not queued.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            PLog.i(TAG, "not in ui so,return");
            return;
        }
        String userId = GlobalUserState.getGlobalState().getUserId();
        String token = GlobalUserState.getGlobalState().getToken();
        if (GlobalUserState.getGlobalState().isTourist() ||
                Utils.checkUserIdIsTourist(userId) ||
                TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return;
        }
        if (mGooglePayManager.isChecking()) {
            PLog.i(TAG, Thread.currentThread().getName() + " pay is checking,so put it into cache");
            // Foreground configs jump ahead of background ones. For example, a queue of [bg1, bg2]
            // becomes [fg, bg1, bg2] when a foreground config arrives.
            if (!checkConfig.isBackGround()) {
                //not background call it as soon as possible
                mCache.add(0, checkConfig);
            } else {
                mCache.add(checkConfig);
            }
        } else {
            PLog.i(TAG, "ready to check");
            mGooglePayManager.startCheck(userId, token, checkConfig);
        }
    }

    private void postCheckConfigFromCache() {
        if (mCache.isEmpty()) {
            return;
        }
        // The dequeued config goes through the full checks again. It is dropped if the user is now
        // a tourist or has lost the id or token. It goes back into the queue if another check is
        // already running.
        GooglePayManager.CheckConfig checkConfig = mCache.remove(0);
        PLog.i(TAG, Thread.currentThread().getName() + " post a checkconfig from cache");
        startCheckConfig(checkConfig);
    }

    public void clearCache() {
        mCache.clear();
    }

    @Override
    public void destroy() {
        clearCache();
        mGooglePayManager.destroy();
    }
}
