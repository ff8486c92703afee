/*
 * Shows a confirm/cancel tips dialog with a message, and dismisses itself on any button whose
 * listener was not supplied. The content and listeners are set up as soon as it is built. Its
 * width is capped at 340 dp on wide screens and set to 95% of the screen width on narrow ones.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class FMTipsDialog extends SafeDialog {
    private Context mContext;
    private TextView tvTitle;
    private TextView tvMsg;
    private View btnSure;
    private View btnCancel;
    private String title;
    private String msg;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;

    /**
     * Back and outside touches are always turned off here, whatever cancelable is passed.
     */
    public FMTipsDialog(Context context, String title, String msg, View.OnClickListener confirmClickListener,
                        View.OnClickListener cancelClickListener, boolean cancelable) {
        super(context, R.style.DarkDialog);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    public FMTipsDialog(Context context, String title, String msg, View.OnClickListener clickListener) {
        this(context, title, msg, clickListener, null, false);
    }

    public FMTipsDialog(Context context, String title, String msg) {
        this(context, title, msg, null, null, false);
    }

    /**
     * Leaves title, message and listeners null, so both buttons only dismiss; cancel and
     * outside-touch settings keep the dialog's defaults.
     */
    public FMTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }


    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_tips, null);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);
        setContentView(dialogView);
        tvTitle = dialogView.findViewById(R.id.tv_title);
        tvMsg = dialogView.findViewById(R.id.tv_msg);
        btnSure = dialogView.findViewById(R.id.btn_sure);
        btnCancel = dialogView.findViewById(R.id.btn_cancel);
        // The title view is always hidden, even though its text is still set.
        tvTitle.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    /**
     * Uses 340 dp when that leaves more than a quarter of the screen width free, and otherwise 95%
     * of the screen. For example, on a 1080 px screen where 340 dp is 1020 px, 60 px is less than
     * 270, so the width becomes 1026 px.
     */
    private void initWindow() {
        int width_dialog = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int space = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - width_dialog > space) {
            params.width = width_dialog;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    /**
     * Reattaches both buttons so the new confirm listener replaces the default dismiss at once.
     */
    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        initListener();
    }

    private void initListener() {
        // A supplied listener replaces dismissal completely, so it must close the dialog itself if
        // that is wanted.
        btnSure.setOnClickListener(confirmClickListener == null ? v -> dismiss() : confirmClickListener);
        btnCancel.setOnClickListener(cancelClickListener == null ? v -> dismiss() : cancelClickListener);
    }

    /**
     * Hides or shows only the cancel button; the confirm button stays visible either way.
     */
    public void negative(boolean ne) {
        if (ne) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void release() {

    }
}
