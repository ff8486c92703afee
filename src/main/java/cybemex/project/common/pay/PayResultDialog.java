/*
 * Dialog that shows a payment outcome: isSuccess switches between a success icon and a failure
 * layout with reason text plus retry and cancel buttons. Closing it runs the dismiss callback,
 * except when the retry button closes it; that path suppresses the dismiss callback and runs the
 * retry callback instead.
 */
package cybemex.project.common.pay;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.MessageUtils;

public class PayResultDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Either Runnable may be null; each one is run only when non-null.
     */
    public PayResultDialog(Context context, Runnable dismissRunnable, Runnable retryRunnable) {
        super(context, R.style.DarkDialogAllowDismiss);
        setContentView(R.layout.dialog_pay_state_layout);
        this.mTitle = (TextView) findViewById(R.id.pay_state_title);
        this.mSuccessView = (ImageView) findViewById(R.id.pay_state_success);
        this.mFailContainer = findViewById(R.id.pay_btn_container);
        this.mFailReason = (TextView) findViewById(R.id.pay_state_fail_reason);
        this.mRetry = (Button) findViewById(R.id.pay_retry);
        this.mCancel = (Button) findViewById(R.id.pay_cancel);
        this.mCancel.setText(MessageUtils.getString(R.string.str_cancel));
        this.mRetry.setOnClickListener(this);
        this.mCancel.setOnClickListener(this);
        this.mRetryRunnable = retryRunnable;
        this.mDismissRunnable = dismissRunnable;
    }

    @Override
    protected void release() {
    }

    private TextView mTitle;
    private ImageView mSuccessView;
    private View mFailContainer;
    private TextView mFailReason;
    private Button mRetry;
    private Button mCancel;
    private boolean isSuccess = false;
    /**
     * The retry click clears this just before dismissing, so dismiss skips mDismissRunnable; each
     * show sets it back to true.
     */
    private boolean needReportDismiss = true;
    private Runnable mRetryRunnable, mDismissRunnable;

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }

    /**
     * Hiding retry also restyles cancel with white text and another background. Passing true later
     * only makes retry visible again and keeps that cancel styling.
     */
    public void needReTryButton(boolean need) {
        if (need) {
            mRetry.setVisibility(View.VISIBLE);
        } else {
            mRetry.setVisibility(View.GONE);
            this.mCancel.setText(MessageUtils.getString(R.string.str_cancel));
            this.mCancel.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFF));
            this.mCancel.setBackgroundResource(R.drawable.user_temp_dialog_kick_btn_bg);
        }
    }

    /**
     * Each branch overwrites the title, so a setTitle call has to come after this one for its text
     * to remain.
     */
    public void isSuccess(boolean success) {
        this.isSuccess = success;
        if (isSuccess) {
            this.mTitle.setText(MessageUtils.getString(R.string.pay_state_success));
            this.mSuccessView.setVisibility(View.VISIBLE);
            this.mFailContainer.setVisibility(View.GONE);
            this.mFailReason.setVisibility(View.GONE);
        } else {
            this.mTitle.setText(MessageUtils.getString(R.string.pay_state_fail));
            this.mSuccessView.setVisibility(View.GONE);
            this.mFailContainer.setVisibility(View.VISIBLE);
            this.mFailReason.setVisibility(View.VISIBLE);
        }
    }

    public void setReason(String reason) {
        this.mFailReason.setText(reason);
    }

    @Override
    public void show() {
        super.show();
        // Re-armed on every show, so a dialog dismissed through retry reports its next dismissal
        // normally.
        needReportDismiss = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (needReportDismiss && mDismissRunnable != null) {
            mDismissRunnable.run();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_retry) {
            // This is cleared before dismiss so that the dismiss callback is skipped; the retry
            // Runnable then runs after the dialog is already closed.
            needReportDismiss = false;
            dismiss();
            if (mRetryRunnable != null) {
                mRetryRunnable.run();
            }
        } else if (id == R.id.pay_cancel) {
            dismiss();
        }
    }
}
