/*
 * Shows the overlay-permission prompt in a dark dialog that only its two buttons can close. The
 * confirm button runs the caller's listener, or dismisses if none is given, and cancel always
 * dismisses. The window width is set once in the constructor from the screen width.
 */
package cybemex.project.common.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class FloatWindowPermissionDialog extends SafeDialog {

    private Context mContext;


    private View.OnClickListener confirmClickListener;

    private View btnSure;
    private View btnCancel;

    public FloatWindowPermissionDialog(Context context, View.OnClickListener confirmClickListener) {
        super(context, R.style.DarkDialog);
        mContext = context;
        this.confirmClickListener = confirmClickListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        init();
    }

    @Override
    protected void release() {

    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_float_window_permission, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);

        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);

    }

    private void initWindow() {
        int dialogMaxWidth = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Uses 340dp only if that leaves more than a quarter of the screen width free, and 95% of
        // the width otherwise. At 1440px wide with 340dp = 1020px, 420 > 360, so the width is
        // 1020. At 1080px wide, 60 < 270, so the width is 1026.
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
        // A caller's listener replaces dismissal, so that listener must dismiss the dialog itself
        // if the dialog should close.
        btnSure.setOnClickListener(confirmClickListener != null ? confirmClickListener : (v) -> dismiss());
        btnCancel.setOnClickListener((v) -> dismiss());
    }
}
