/*
 * Base dialog shell with a title, an optional countdown label, a content slot and a one- or
 * two-button row. Callers or subclasses fill the content with setDialogContentView, pick the
 * buttons with setButtonType, then call showDialog with a number of seconds. A positive count
 * starts a CountDownView on the countdown label, which reports back through onFinish. onFinish
 * runs the finish callback and, unless that was turned off, dismisses. isCounting tracks whether a
 * countdown is running, so subclasses can gate clicks on it.
 */
package cybemex.project.spyroom.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.ICountDownDialog;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.CountDownView;
import cybemex.project.common.utils.MessageUtils;

public class SpyRoomBaseDialog extends SafeDialog implements CountDownView.CountDownFinish, ICountDownDialog {

    private static final String TAG = "WereWolfBaseDialog";
    private TextView mTitle;
    private TextView mCountDown;
    private ViewGroup mContentContainer;
    private ViewGroup mButtonContainer;
    private Button mOneButton;
    private Button mTwoButtonLeft;
    private Button mTwoButtonRight;
    private CountDownView mCountDownView;

    /**
     * When true, onFinish dismisses the dialog after running the finish callback; subclasses turn
     * it off to keep the dialog open once the countdown ends.
     */
    private boolean mDismissWhenFinish = true;

    /**
     * True from the start of a positive countdown until onFinish or dismiss; subclasses read it
     * through isCounting().
     */
    private boolean isCounting = false;

    private final int dialogMaxWidth = ScreenUtils.dip2px(355.0f);

    /**
     * Values for setButtonType; any other value, NONE_BUTTON included, adds no buttons.
     */
    public static final int TWO_BUTTON = 1;

    public static final int ONE_BUTTON = 0;

    public static final int NONE_BUTTON = -1;

    private Context mContext;
    //倒计时结束回调
    private Runnable mCountDownFinish = null;

    /**
     * Uses the DarkDialog style.
     */
    public SpyRoomBaseDialog(Context context) {
        this(context, R.style.DarkDialog);

    }


    public SpyRoomBaseDialog(Context context, int themeId) {
        super(context, themeId);
        // The layout must be set before the findViewById calls below, which look views up in it.
        setContentView(R.layout.layout_spy_dialog_room_base);
        mContext = context;
        mTitle = (TextView) findViewById(R.id.id_werewolf_base_dialog_title);
        mCountDown = (TextView) findViewById(R.id.id_werewolf_base_dialog_countdown);
        mContentContainer = (ViewGroup) findViewById(R.id.id_werewolf_base_dialog_content);
        mButtonContainer = (ViewGroup) findViewById(R.id.id_werewolf_base_dialog_button_container);
        AppDecorateKt.decorateDialog(this.getWindow());
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected void setDismissWhenFinish(boolean dismiss) {
        this.mDismissWhenFinish = dismiss;
    }

    protected boolean isCounting() {
        return this.isCounting;
    }


    /**
     * The button getters return null until this has been called with the matching type.
     */
    public void setButtonType(int type) {
        switch (type) {
            case ONE_BUTTON:
                // The button is then found through the dialog's findViewById, which works because
                // the inflated row has just been added to a container inside the content view.
                View buttonOneView = View.inflate(mContext, R.layout.layout_spy_btn_room_one, null);
                mButtonContainer.addView(buttonOneView);
                mOneButton = (Button) findViewById(R.id.id_werewolf_dialog_one_button_confirm);
                break;
            case TWO_BUTTON:
                View buttonTwoView = View.inflate(mContext, R.layout.layout_spy_btn_room_two, null);
                mButtonContainer.addView(buttonTwoView);
                mTwoButtonLeft = (Button) findViewById(R.id.id_werewolf_dialog_two_button_cancel);
                mTwoButtonRight = (Button) findViewById(R.id.id_werewolf_dialog_two_button_confirm);
                break;
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource through MessageUtils rather than the Dialog default before setting
        // the title view.
        String title = MessageUtils.getString(titleId);
        mTitle.setText(title);
    }

    public void setDialogContentView(View view) {
        mContentContainer.addView(view);
    }


    public void setCountDownFinish(Runnable countDownFinish) {
        this.mCountDownFinish = countDownFinish;
    }

    @Override
    public void showDialog(int second) {
        // Negative counts only log; zero shows the dialog without a countdown; a positive count
        // shows it and counts down.
        if (second >= 0) {
            if (!this.isShowing()) {
                show();
            }
            if (second != 0) {
                // Any countdown already running is cancelled so that only the new one reports its
                // finish.
                if (mCountDownView != null) {
                    mCountDownView.cancel();
                }
                mCountDown.setVisibility(View.VISIBLE);
                // Passing this makes the dialog the CountDownFinish listener, so onFinish runs
                // when the count ends.
                mCountDownView = new CountDownView(mCountDown, second, this);
                mCountDownView.setCountDownRule(R.string.room_timer_second);
                mCountDownView.start();
                isCounting = true;
            } else {
                // With zero seconds the finish callback runs at once, but the dialog stays open,
                // unlike the path through onFinish.
                mCountDown.setVisibility(View.GONE);
                if (mCountDownFinish != null) {
                    mCountDownFinish.run();
                }
            }
        } else {
            Log.i(TAG, "showDialog: seconds < 0");
        }
    }

    public Button getOneButton() {
        return mOneButton;
    }

    public Button getTwoButtonLeft() {
        return mTwoButtonLeft;
    }

    public Button getTwoButtonRight() {
        return mTwoButtonRight;
    }

    @Override
    protected void release() {
        Log.i(TAG, "release: ");
        // Cancels and drops the running countdown, if any.
        if (mCountDownView != null) {
            mCountDownView.cancel();
            mCountDownView = null;
        }

    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss: ");
        super.dismiss();
        // Clearing the callback means a dialog shown again after dismiss runs no finish action
        // unless setCountDownFinish is called again.
        isCounting = false;
        mCountDownFinish = null;
    }

    @Override
    public void onFinish() {
        Log.i(TAG, "onFinish: ");
        // The flag drops before the callback runs, so code in the callback already sees the
        // countdown as over.
        isCounting = false;
        if (mCountDownFinish != null) {
            mCountDownFinish.run();
        }
        if (mDismissWhenFinish) {
            dismiss();
        }
    }

}
