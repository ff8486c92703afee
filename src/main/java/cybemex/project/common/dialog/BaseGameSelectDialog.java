/*
 * Base dialog with a title row and an optional countdown label, which back and outside touches
 * cannot cancel. showDialog(seconds) shows the dialog. For a positive count it starts a
 * CountDownView that calls back onFinish, and onFinish dismisses the dialog. Zero hides the
 * countdown label, and a negative value only logs and shows nothing. Subclasses place their own
 * content through setCustomView.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;

import cybemex.project.common.utils.CountDownView;

public class BaseGameSelectDialog extends BaseCustomDialog implements CountDownView.CountDownFinish,
        ICountDownDialog {

    private static final String TAG = "BaseGameSelectDialog";

    private TextView title;
    private TextView countView;
    private CountDownView countDownView;

    public BaseGameSelectDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_dialog_title, null);
        title = (TextView) view.findViewById(R.id.dialog_title);
        countView = (TextView) view.findViewById(R.id.dialog_count_down);
        addTitleView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * just override this method, do other things in your own dialog class
     */
    public void setCustomView(View customView) {
        addContentView(customView);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    @Override
    public void showDialog(int countSeconds) {
        // Examples: 10 shows the dialog with a ten-second countdown, 0 shows it without a
        // countdown, and -1 leaves it hidden.
        if (countSeconds >= 0) {
            showDialog();
            if (countSeconds != 0) {
                countView.setVisibility(View.VISIBLE);
                countDownView = new CountDownView(countView, countSeconds, this);
                countDownView.start();
            } else {
                countView.setVisibility(View.GONE);
            }
        } else {
            PLog.i(TAG, "Attention seconds is negative");
        }
    }

    /**
     * Hands over to the countdown's own onFinish and drops the reference. It does not call
     * super.cancel.
     */
    @Override
    public void cancel() {
        if (countDownView != null) {
            countDownView.onFinish();
            countDownView = null;
        }
    }

    /**
     * count down finish
     */
    @Override
    public void onFinish() {
        // The isDestroy guard skips dismissing a torn-down dialog; the countdown is stopped first
        // so it can't fire again.
        if (!isDestroy()) {
            if (countDownView != null) {
                countDownView.cancel();
            }
            dismiss();
        }
    }
}
