/*
 * Shows a non-cancelable dialog with either a re-login message or a tour-login hint, and its
 * confirm button calls UnifiedBridgeHelper.sendLogoutToRn before dismissing. A static flag shared
 * by every instance makes show() do nothing while one is already visible, and dismiss() or hide()
 * clear it.
 */
package cybemex.project.common.global;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.union.UnifiedBridgeHelper;

public class GlobalTipsDialog extends SafeDialog {

    /**
     * Class-wide, so a second instance cannot appear until the first is dismissed or hidden.
     */
    private static boolean isShowing = false;

    public GlobalTipsDialog(Context context, boolean isTour) {
        super(context, R.style.DarkDialog);
        init(isTour);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void init(boolean isTour) {
        setContentView(R.layout.dlalog_global_tips);
        View close = findViewById(R.id.iv_close);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // Outside tour mode the close icon is hidden, so confirm, and with it logout, is the only
        // way to leave the dialog.
        if (!isTour) {
            tv_content.setText(R.string.str_re_log_in);
            close.setVisibility(View.GONE);
        } else {
            tv_content.setText(R.string.str_tour_login_tips);
            close.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            UnifiedBridgeHelper.sendLogoutToRn();
            dismiss();
        });
    }

    @Override
    protected void release() {

    }

    @Override
    public void show() {
        if (isShowing) {
            return;
        }
        super.show();
        isShowing = true;
    }

    @Override
    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
        isShowing = false;
    }
}
