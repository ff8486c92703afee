/*
 * Runs a single seconds countdown shown in one bound TextView, and replaces any running countdown
 * whenever a new one is added. addCountDownTask builds a CountDownTask, a CountDownTimer whose
 * listener posts each remaining-second value to the main thread through mUIHandler, optionally
 * formatted by a message rule. For the "SELF_SPEECH" task type it also emits no-danger and danger
 * events through RxToolKit as the count reaches set thresholds; hasDanger makes danger and
 * nodanger act only when the state actually changes. bindTarget must be called before
 * addCountDownTask, and after destroy no text is posted because the handler is gone.
 */
package cybemex.project.common.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.garteria.RxToolKit;
import com.mirezo.action.ActionListener;

import cybemex.project.common.event.ViewEvent;

public class CountDownTaskManager {

    private static final String TAG = "CountDownTaskManager";

    private TextView targetTextView;
    private CountDownTask curCountDownTask;
    /**
     * An empty string means no task is active; clearCurTaskByForce resets the field to it, and
     * addCountDownTask treats an empty type as a stop request.
     */
    private String curCountDownTaskType = EMPTY_TASK_TYPE;

    private static final String EMPTY_TASK_TYPE = "";
    /**
     * Starts true so that the nodanger call in onStart goes through on the first task; danger and
     * nodanger flip it back and forth.
     */
    private boolean hasDanger = true;
    /**
     * The remaining-second value at which a SELF_SPEECH tick calls nodanger; it is set for each
     * task as seconds minus 30.
     */
    private int dangerTime = 0;
    private int mTextDefaultSize = 16;
    /**
     * A value of -1 shows the bare number; any other value is passed to MessageUtils.getString as
     * the rule, with the number as its argument.
     */
    private int mCountDownTextRule = -1;
    /**
     * All TextView writes are posted to the main looper, whatever thread the timer callbacks run
     * on; destroy sets this to null, which turns later display calls into no-ops.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public void setTextDefaultSize(int size) {
        this.mTextDefaultSize = size;
    }

    /**
     * Stops the current timer and drops its listeners; cancelTask already destroys the task, so
     * the following destroyTask returns early. The task type and the text on screen are left as
     * they are.
     */
    public void clear() {
        if (curCountDownTask != null) {
            curCountDownTask.cancelTask();
            curCountDownTask.destroyTask();
            curCountDownTask = null;
        }
    }

    /**
     * Full teardown: unbinds the view, stops the task and discards queued text updates. The
     * manager cannot display anything afterwards, because mUIHandler stays null even if a view is
     * bound again.
     */
    public void destroy() {
        if (targetTextView != null) {
            targetTextView = null;
        }
        clear();
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
    }

    /**
     * The seconds value is captured when the update is posted, so a late post still writes the
     * number it was issued for; the view null check runs on the main thread when the post
     * executes.
     */
    private void execShow(final int seconds) {
        if (mUIHandler != null) {
            mUIHandler.post(() -> {
                if (targetTextView != null) {
                    if (mCountDownTextRule == -1) {
                        targetTextView.setText(Integer.toString(seconds));
                    } else {
                        targetTextView.setText(MessageUtils.getString(mCountDownTextRule, Integer.toString(seconds)));
                    }
                }
            });
        }
    }

    private void clearTargetShow() {
        if (mUIHandler != null) {
            mUIHandler.post(() -> {
                if (targetTextView != null) {
                    targetTextView.setText("");
                }
            });
        }
    }

    public void bindTarget(TextView textView) {
        this.targetTextView = textView;
    }

    private void startDangerTime() {
        if (TextUtils.equals(curCountDownTaskType, "SELF_SPEECH")) {
            RxToolKit.Emit(new ViewEvent.SpeechDangerTimeEvent());
        }
    }

    private void endDangerTime() {
        if (TextUtils.equals(curCountDownTaskType, "SELF_SPEECH")) {
            RxToolKit.Emit(new ViewEvent.SpeechNoDangerTimeEvent());
        }
    }

    /**
     * Called before a new task starts and when a stop request arrives. It detaches the old timer
     * so it cannot overwrite the display, and a SELF_SPEECH task emits its no-danger event on the
     * way out; hasDanger is not changed here.
     */
    private void clearCurTaskByForce() {
        if (curCountDownTask != null) {
            Log.i(TAG, "curCountDownTask is not finish, so destroy it by force");
            curCountDownTask.destroyTask();
            Log.i(TAG, "destroyTask[" + curCountDownTaskType + "]: by force");
            curCountDownTask.cancelTask();
        }

        if (!TextUtils.isEmpty(curCountDownTaskType)) {
            Log.i(TAG, "curCountDownTaskType is not finish,so empty it");
            if (TextUtils.equals(curCountDownTaskType, "SELF_SPEECH")) {
                endDangerTime();
            }
            curCountDownTaskType = EMPTY_TASK_TYPE;
        }
    }

    public void addCountDownTask(final String taskType, int seconds) {
        addCountDownTask(taskType, seconds, null);
    }

    /**
     * Requests made without a bound view are dropped. A duration of 0 or an empty type blanks the
     * view and ends the current task. Any other request ends the old task first, so at most one
     * timer writes to the view.
     */
    public void addCountDownTask(final String taskType, final int seconds, ActionListener listener) {
        Log.i(TAG, "coming a Task type[" + taskType + "],dur[" + seconds + "]");
        if (targetTextView == null) {
            Log.i(TAG, "targetTextView is null,so can't startTask ");
            return;
        }

        if (seconds == 0 || TextUtils.isEmpty(taskType)) {
            Log.i(TAG, "start Seconds is 0 or taskType is empty,so I clear the targetView");
            clearTargetShow();
            clearCurTaskByForce();
            return;
        }
        clearCurTaskByForce();
        curCountDownTaskType = taskType;
        // Example: seconds = 60 gives dangerTime 30 (60 - 35 + 5). onStart calls nodanger at 60,
        // tick 30 calls nodanger again (a no-op unless danger fired earlier), and tick 5 calls
        // danger. With seconds below 30, dangerTime is zero or negative and is never reached.
        dangerTime = seconds - 35 + 5;
        curCountDownTask = new CountDownTask(seconds, new CountDownTaskListener() {

            @Override
            public void onTick(int seconds) {
                if (TextUtils.equals(taskType, "SELF_SPEECH")) {
                    if (seconds == dangerTime) {
                        nodanger();
                    }
                }
                execShow(seconds);
                if (TextUtils.equals(taskType, "SELF_SPEECH")) {
                    if (seconds == 5) {
                        danger();
                    }
                }
            }

            @Override
            public void onStart(int seconds) {
                Log.i(TAG, "CountTask[" + curCountDownTaskType + "] is start now");
                nodanger();
                execShow(seconds);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "CountTask[" + curCountDownTaskType + "] is finish now");
                clearTargetShow();
            }
        });
        curCountDownTask.setActionListener(listener);
        curCountDownTask.startTask();
    }

    /**
     * Both danger and nodanger set the view to mTextDefaultSize, so the text size is the same in
     * either state; only the emitted event and hasDanger differ.
     */
    private void danger() {
        if (targetTextView != null && !hasDanger) {
            ViewTools.setTextViewSizeDip(targetTextView, mTextDefaultSize);
            startDangerTime();
            hasDanger = true;
        }
    }

    private void nodanger() {
        if (targetTextView != null && hasDanger) {
            ViewTools.setTextViewSizeDip(targetTextView, mTextDefaultSize);
            endDangerTime();
            hasDanger = false;
        }
    }


    /**
     * A CountDownTimer that forwards ticks to a CountDownTaskListener, and start and completion to
     * an ActionListener. Once destroyTask has run, later timer callbacks only record leftTime.
     */
    public static class CountDownTask extends CountDownTimer {

        private int startSeconds = 0;
        private long leftTime = 0;
        private boolean isDestroy = false;
        private boolean needSeconds = false;

        public CountDownTask(long millisInFuture, long countDownInterval, int startSeconds, CountDownTaskListener listener) {
            super(millisInFuture, countDownInterval);
            this.startSeconds = startSeconds;
            this.listener = listener;
            needSeconds = false;
        }

        /**
         * The extra 500 ms keeps the first tick from dropping below a whole second. For 60 seconds
         * the first tick sees about 60500 ms and reports 60, the next about 59500 and reports 59.
         * needSeconds makes onTick report seconds instead of milliseconds.
         */
        public CountDownTask(int seconds, CountDownTaskListener listener) {
            this(seconds * SECONDS + 500, SECONDS, seconds, listener);
            needSeconds = true;
        }

        private static final int SECONDS = 1000;

        private CountDownTaskListener listener;

        private ActionListener mActionListener;

        public void setActionListener(ActionListener mActionListener) {
            this.mActionListener = mActionListener;
        }

        /**
         * start() schedules the timer, then onStart is called directly, so the listener receives
         * startSeconds right away.
         */
        public void startTask() {
            Log.e("TASK", "startTask: " + this);
            start();
            if (listener != null) {
                listener.onStart(startSeconds);
            }
            if (mActionListener != null) {
                mActionListener.onStart();
            }
        }

        public void cancelTask() {
            cancel();
            destroyTask();
        }

        /**
         * Returns milliseconds: the last value onTick received, or 0 once destroyTask has run and
         * no tick has followed.
         */
        public long getLeftSeconds() {
            return leftTime;
        }

        /**
         * Idempotent: the first call clears leftTime and both listeners, and later calls return at
         * once. It does not stop the timer; cancelTask does that.
         */
        public void destroyTask() {
            if (isDestroy) {
                return;
            }
            leftTime = 0;
            isDestroy = true;
            listener = null;
            mActionListener = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            if (isDestroy) {
                return;
            }
            // The seconds constructor reports whole seconds by truncation, so 59999 ms shows as
            // 59; the other constructor passes raw milliseconds cast to int.
            if (needSeconds) {
                int leftSeconds = (int) (millisUntilFinished / SECONDS);
                if (listener != null) {
                    listener.onTick(leftSeconds);
                }
            } else {
                if (listener != null) {
                    listener.onTick((int) millisUntilFinished);
                }
            }
        }

        @Override
        public void onFinish() {
            if (isDestroy) {
                return;
            }
            if (listener != null) {
                listener.onFinish();
            }
            if (mActionListener != null) {
                mActionListener.onComplete();
            }
        }
    }

    public interface CountDownTaskListener {

        public void onStart(int seconds);

        public void onTick(int seconds);

        public void onFinish();
    }

    public interface CountDownWhenDangerTime {
        public void onDangerTime(int leftSeconds);
    }
}
