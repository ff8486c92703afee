/*
 * A CountDownTimer that writes the remaining time into a TextView on the main thread and calls a
 * finish callback when time runs out. Each tick records the time and posts a text update. The
 * update uses TransportTimeFormat when one is set, and otherwise shows whole seconds, optionally
 * wrapped by a message rule. onFinish fires the callback, discards pending posts, then blanks and
 * releases the view; after that, ticks only update the stored time.
 */
package cybemex.project.common.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.garteria.PLog;

public class CountDownView extends CountDownTimer {

    private TextView textView;
    private long millisUntilFinished;
    private static final int SECONDS = 1000;
    private static final String TAG = "CountDownView";
    private CountDownFinish countDownFinish;
    private TransportTimeFormat transportTimeFormat;
    private Handler uiHandler = null;
    private int mCountDownRule = -1;

    /**
     * Ticks every second, with 500 ms added so the first tick reads the full count (10 shows 10,
     * not 9). The product is computed as an int, so totalSeconds must stay below about 2,147,483.
     */
    public CountDownView(TextView countDownView, int totalSeconds, CountDownFinish finish) {
        super(totalSeconds * SECONDS + 500, SECONDS);
        this.millisUntilFinished = totalSeconds * SECONDS + 500;
        this.textView = countDownView;
        this.countDownFinish = finish;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Ticks every 100 ms, so the text refreshes ten times a second; the plain seconds display
     * still truncates, so 2950 ms shows 2.
     */
    public CountDownView(TextView textView, long millisInFuture, CountDownFinish finish) {
        super(millisInFuture, 100);
        this.millisUntilFinished = millisInFuture;
        this.textView = textView;
        this.countDownFinish = finish;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void setCountDownRule(int rule) {
        this.mCountDownRule = rule;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
        if (uiHandler != null) {
            uiHandler.post(() -> {
                if (textView != null) {
                    if (transportTimeFormat != null) {
                        textView.setText(transportTimeFormat.formatTime(millisUntilFinished));
                    } else {
                        int seconds = ((int) (millisUntilFinished / SECONDS));
                        if (mCountDownRule != -1) {
                            textView.setText(MessageUtils.getString(mCountDownRule, Integer.toString(seconds)));
                        } else {
                            textView.setText(seconds + "");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinish() {
        PLog.i(TAG, "onFinish");
        // cancel() stops further scheduling before the view and handler are dropped; the callback
        // is nulled after use, so it runs at most once.
        cancel();
        if (countDownFinish != null) {
            countDownFinish.onFinish();
            countDownFinish = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (textView != null) {
            textView.setText("");
            textView = null;
        }
    }

    public void setTransportTimeFormat(TransportTimeFormat transportTimeFormat) {
        this.transportTimeFormat = transportTimeFormat;
    }

    public long getMillisUntilFinished() {
        return this.millisUntilFinished;
    }

    public interface CountDownFinish {
        public void onFinish();
    }

    public interface TransportTimeFormat {
        public String formatTime(long millisUntilFinished);
    }

}
