/*
 * createEnginePollHelper and destroyEnginePollHelper are synchronized on the class and keep at
 * most one helper, so a second create starts no second loop. Destroy removes the pending poll, and
 * the loop ends there.
 */
package cybemex.project.common.engine.gme;

import android.os.Handler;
import android.os.Looper;

import com.gme.TMG.ITMGContext;

import cybemex.project.MainApplication;

/**
 * The GME engine delivers its events only when polled: while created, this polls it on the main
 * thread every 33 ms.
 */
public class EnginePollHelper {

    private static final long POLL_INTERVAL = 33;
    private static EnginePollHelper sHelper;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            ITMGContext.GetInstance(MainApplication.getInstance()).Poll();
            // The next poll is queued only after Poll returns, so the 33 ms gap counts from the
            // end of each poll and a slow Poll stretches the period.
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public static synchronized void createEnginePollHelper() {
        if (sHelper == null) {
            sHelper = new EnginePollHelper();
            sHelper.mHandler.postDelayed(sHelper.mPoll, POLL_INTERVAL);
        }
    }

    public static synchronized void destroyEnginePollHelper() {
        if (sHelper != null) {
            sHelper.mHandler.removeCallbacks(sHelper.mPoll);
            sHelper = null;
        }
    }
}
