package cybemex.project.voice.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The speaking-time bar under a seat: it fills one step a second from the given start up to the
 * maximum, then runs the end action.
 */
public class ProgressTrackBar extends ProgressBar {

    private static final long STEP = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mEnd;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            setProgress(getProgress() + 1);
            if (getProgress() >= getMax()) {
                Runnable end = mEnd;
                mEnd = null;
                if (end != null) {
                    end.run();
                }
            } else {
                mHandler.postDelayed(this, STEP);
            }
        }
    };

    public ProgressTrackBar(Context context) {
        this(context, null);
    }

    public ProgressTrackBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public ProgressTrackBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The number of seconds a full bar stands for. */
    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void startTask(int progress, Runnable end) {
        stopTask();
        mEnd = end;
        setProgress(progress);
        mHandler.postDelayed(mTick, STEP);
    }

    public void stopTask() {
        mHandler.removeCallbacks(mTick);
        mEnd = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTask();
        super.onDetachedFromWindow();
    }
}
