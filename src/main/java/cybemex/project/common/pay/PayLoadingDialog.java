package cybemex.project.common.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.R;

import cybemex.project.common.dialog.SafeDialog;

/**
 * A spinner shown while a payment is being made; it cannot be closed by the user.
 */
public class PayLoadingDialog extends SafeDialog {

    public PayLoadingDialog(Context context) {
        super(context, R.style.DarkDialog);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void release() {
    }
}
