/*
 * Shows a non-cancelable confirmation dialog with a title, a message and confirm and cancel
 * buttons. Each constructor stores its arguments and then calls init, which inflates the layout,
 * sizes the window and binds the buttons. A null listener falls back to plain dismiss.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class VoiceLeaveDialog extends SafeDialog {

    private Context mContext;
    private String title;
    private String msg;
    private View.OnClickListener confirmClickListener, cancelClickListener;
    private View btnSure;
    private View btnCancel;
    private TextView tvTitle;
    private TextView tvMsg;

    public VoiceLeaveDialog(Context context, String title, String msg) {
        this(context, title, msg, null, null, false);
    }

    public VoiceLeaveDialog(Context context, String title, String msg, View.OnClickListener confirmClickListener) {
        this(context, title, msg, confirmClickListener, null, false);
    }

    /**
     * Fields are assigned before init, because initView reads title and msg and initListener reads
     * both listeners.
     */
    public VoiceLeaveDialog(Context mContext, String title, String msg, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener, boolean autoDimss) {
        super(mContext, R.style.DarkDialog);
        this.mContext = mContext;
        this.title = title;
        this.msg = msg;
        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    protected void release() {

    }

    /**
     * Leaves title, msg and both listeners null, so the texts are empty and both buttons just
     * dismiss. Unlike the others, this constructor does not disable cancelling.
     */
    public VoiceLeaveDialog(Context context, int themeResId) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_leave, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    /**
     * Same width rule as elsewhere, with a 340dp cap. It uses 95% of the screen when the cap would
     * leave a quarter or less free.
     */
    private void initWindow() {
        int maxWidth = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int min = (int) ((float) ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - maxWidth) > min) {
            params.width = maxWidth;
        } else {
            params.width = (int) ((float) ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    /**
     * Rebinds both buttons, so the new listener replaces the dismiss fallback right away.
     */
    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        initListener();
    }

    /**
     * A listener that is given replaces dismiss entirely, so it must close the dialog itself if
     * that is wanted.
     */
    private void initListener() {
        btnSure.setOnClickListener(confirmClickListener == null ? (clickView) -> dismiss() : confirmClickListener);
        btnCancel.setOnClickListener(cancelClickListener == null ? (clickView) -> dismiss() : cancelClickListener);
    }

    /**
     * GONE also frees the cancel button's layout space.
     */
    public void negative(boolean visiable) {
        if (visiable) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

}
