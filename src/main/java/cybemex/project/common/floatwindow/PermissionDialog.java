/*
 * Shows a permission prompt with a message from the caller, in a dark dialog that ignores back
 * presses and outside touches. Confirm runs the given listener, or dismisses if the listener is
 * null, and cancel always dismisses.
 */
package cybemex.project.common.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class PermissionDialog extends SafeDialog {

    private Context mContext;


    private View.OnClickListener confirmClickListener;

    private View btnSure;
    private View btnCancel;

    public PermissionDialog(Context context, String msg ,View.OnClickListener confirmClickListener) {
        super(context, R.style.DarkDialog);
        mContext = context;
        this.confirmClickListener = confirmClickListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        init(msg);
    }

    @Override
    protected void release() {

    }

    private void init(String message) {
        initView(message);
        initWindow();
        initListener();
    }

    private void initView(String message) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_permission, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);

        TextView mTextView = (TextView) view.findViewById(R.id.tv_msg);
        mTextView.setText(message);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);

    }

    private void initWindow() {
        int dialogMaxWidth = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Width is 340dp if that leaves more than a quarter of the screen free, and 95% of the
        // screen otherwise. At 720px wide with 340dp = 680px, the 40px left is under 180, so the
        // width is 684.
        int proose = (int) (0.25f * ScreenUtils.getScreenWidth());
        int differ = ScreenUtils.getScreenWidth() - dialogMaxWidth;
        if (differ > proose) {
            params.width = dialogMaxWidth;
        } else {
            params.width = (int) (0.95f * ScreenUtils.getScreenWidth());
        }

        getWindow().setAttributes(params);
    }

    private void initListener() {
        // A supplied listener replaces dismissal, so the dialog stays open unless that listener
        // closes it.
        btnSure.setOnClickListener(confirmClickListener != null ? confirmClickListener : (v) -> dismiss());
        btnCancel.setOnClickListener((v) -> dismiss());
    }
}
