/*
 * Supplies retry timing to implementers: a linear delay schedule, a cap, and one Handler shared
 * through the interface.
 */
package cybemex.project.common.engine.gme;

import android.os.Handler;

import cybemex.project.common.utils.SafeHandler;

public interface GmeTimeSlap {

    int RETRY_TIMES = 180;

    int RETRY_START_TIME = 3000;//媒体重试开始时间

    int RETRY_MAX_TIME = 30 * 1000;//媒体重试最大等待时间


    int RETRY_TIME_INTERVAL = 2000;//媒体重试的时间间隔

    /**
     * An interface field is implicitly static, so every implementer posts to this single
     * SafeHandler.
     */
    Handler gmeHandler = new SafeHandler();

    /**
     * Clamps any delay to at most 30000 ms; for example 31000 becomes 30000.
     */
    default int getRealRetryTime(int retryTimes) {
        return Math.min(retryTimes, RETRY_MAX_TIME);
    }

    /**
     * Grows by 2000 ms per attempt from 3000 ms: attempt 1 gives 3000, attempt 2 gives 5000,
     * attempt 15 gives 31000, and no cap is applied here.
     */
    default int getRetryTime(int retryTimes) {
        return RETRY_START_TIME + RETRY_TIME_INTERVAL * (retryTimes - 1);
    }
}
