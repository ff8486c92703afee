/*
 * Shows a system message dialog that back or outside touches cannot close, with either one or two
 * buttons and an optional countdown that closes it when time runs out. Callers set the message and
 * button type, fetch the buttons through the getters to attach actions, and then call showDialog.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.R;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.CountDownTaskManager;
import cybemex.project.common.utils.MessageUtils;

public class FMSystemMsgDialog extends SafeDialog {

    private TextView mMsg;
    private TextView mCountDown;
    private Button mLeft;
    private Button mRight;

    /**
     * Any other value passed to setButtonType selects the two-button layout.
     */
    public static final int ONE_BUTTON_TYPE = 1;


    private CountDownTaskManager.CountDownTask mCountDownTask;

    private Button mOneMid;

    private Button mTwoLeft;
    private Button mTwoRight;

    /**
     * The content view and all child lookups happen in the constructor, so the setters can be
     * called before the dialog is shown.
     */
    public FMSystemMsgDialog(Context context) {
        super(context, R.style.DarkDialog);
        setContentView(R.layout.layout_fm_dialog_system_msg);
        mMsg = findViewById(R.id.id_werewolf_system_msg);
        mCountDown = findViewById(R.id.dialog_count_down);
        mLeft = findViewById(R.id.cancel);
        mRight = findViewById(R.id.confirm);
        AppDecorateKt.decorateDialog(getWindow());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public FMSystemMsgDialog setMessage(String message) {
        this.mMsg.setText(message);
        return this;
    }

    /**
     * In the one-button layout the left button is the only one visible and is exposed as
     * getOneMid. The getters for the layout that was not chosen return null until setButtonType
     * selects it.
     */
    public FMSystemMsgDialog setButtonType(int buttonType) {
        if (buttonType == ONE_BUTTON_TYPE) {
            mLeft.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.GONE);
            mOneMid = mLeft;
        } else {
            mLeft.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.VISIBLE);
            mTwoLeft = mLeft;
            mTwoRight = mRight;
        }
        return this;
    }

    public Button getTwoLeft() {
        return mTwoLeft;
    }

    public Button getTwoRight() {
        return mTwoRight;
    }

    public Button getOneMid() {
        return mOneMid;
    }

    /**
     * Only the first call with a positive time creates the countdown and shows the dialog; a later
     * positive call does nothing because the task already exists. A time of zero or less shows the
     * dialog without a countdown and leaves the countdown text untouched.
     */
    public void showDialog(int time) {
        if (time > 0) {
            if (mCountDownTask == null) {
                mCountDownTask = new CountDownTaskManager.CountDownTask(time, new CountDownTaskManager.CountDownTaskListener() {
                    @Override
                    public void onStart(int totalSecond) {

                    }

                    @Override
                    public void onTick(int remain) {
                        // Puts the remaining seconds into the room timer string on each tick.
                        runSafely(() -> mCountDown.setText(MessageUtils.getString(R.string.room_timer_second, Integer.toString(remain))));
                    }

                    @Override
                    public void onFinish() {
                        runSafely(() -> dismiss());
                    }
                });
                mCountDownTask.startTask();
                show();
            }
        } else {
            show();
        }
    }

    @Override
    protected void release() {
        // Cancels and destroys the countdown, so it stops even if the dialog closes before the
        // time runs out.
        if (mCountDownTask != null) {
            mCountDownTask.cancelTask();
            mCountDownTask.destroyTask();
        }
    }
}
