/*
 * Looks up the firefox service through ARouter at IFireFoxService.PATH, logs the lookup time in
 * milliseconds, and returns the result without a null check, so callers must handle null.
 */
package cybemex.project.common.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garteria.PLog;

public class FireFoxServiceHelper {

    private static final String TAG = "FireFoxServiceHelper";

    public static IFireFoxService getFireFoxService() {
        long start = System.currentTimeMillis();
        IFireFoxService firefoxService = (IFireFoxService) ARouter.getInstance().build(IFireFoxService.PATH).navigation();
        long cost = System.currentTimeMillis() - start;
        PLog.i(TAG, "getFireFoxService: cost " + cost);
        return firefoxService;
    }

}
