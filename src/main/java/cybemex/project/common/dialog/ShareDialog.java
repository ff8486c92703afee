package cybemex.project.common.dialog;

import android.content.Context;

import com.R;

import cybemex.project.common.utils.MessageUtils;

/**
 * The share panel: the caller puts in its title and its targets. The panel's cancel button runs
 * the dismiss runnable, which closes it the caller's way (or just closes it when none is set).
 */
public class ShareDialog extends BaseCustomDialog {

    private Runnable mDismissRunnable;

    public ShareDialog(Context context) {
        super(context, true);
        setButtonType(BUTTON_ONE);
        setConfirmString(MessageUtils.getString(R.string.str_cancel));
        setOnlyButtonListener(v -> {
            if (mDismissRunnable != null) {
                mDismissRunnable.run();
            } else {
                dismiss();
            }
        });
    }

    public void setDismissRunnable(Runnable dismissRunnable) {
        this.mDismissRunnable = dismissRunnable;
    }
}
