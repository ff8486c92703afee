/*
 * Looks up the flight chess service through ARouter by a route string written inline, logs the
 * lookup time in milliseconds, and returns the result without a null check, so callers must handle
 * null.
 */
package cybemex.project.common.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garteria.PLog;

public class FlightChessServiceHelper {

    private static final String TAG = "FlightChessServiceHelper";

    public static IFlightChessService getFlightChessService() {
        long start = System.currentTimeMillis();
        IFlightChessService flightChessService = (IFlightChessService) ARouter.getInstance().build(
                "/flightchess/service").navigation();
        long cost = System.currentTimeMillis() - start;
        PLog.i(TAG, "getFlightChessService: cost " + cost);
        return flightChessService;
    }

}
