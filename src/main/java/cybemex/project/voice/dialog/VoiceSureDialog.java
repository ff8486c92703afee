/*
 * A confirm dialog with an optional tip and two buttons; each button runs its listener, if one is
 * set, and then dismisses. The layout is inflated and wired in the constructor, so setTip and the
 * listener setters can be called before show. The window uses the same width rule as the other
 * voice dialogs with a 380dp base.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class VoiceSureDialog extends SafeDialog {

    private Context mContext;
    private TextView tvTip;
    private View btnCancel;
    private View btnSure;

    /**
     * These are the nested interfaces below, not DialogInterface listeners. They fire only from
     * the buttons, so closing with back calls neither of them.
     */
    private OnSureListener onSureListener;
    private OnCancelListener onCancelListener;

    public VoiceSureDialog(Context context) {
        this(context, R.style.radius_dialog);
    }

    public VoiceSureDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    public void setTip(String tip) {
        // Null or empty text hides the tip instead of leaving a blank line.
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        } else {
            tvTip.setVisibility(View.GONE);
        }
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sure_dialog, null);
        // The root view is made focusable so it can receive the key events handled below; back is
        // consumed there and only dismisses.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);

        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnSure = view.findViewById(R.id.btn_sure);
    }

    private void initWindow() {
        // The 380dp width stays only when more than a quarter of the screen would remain. Example:
        // on a 1200px screen where 380dp is 760px, 440 is above 300, so the width is 760px.
        int width = ScreenUtils.dip2px(380);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        final int minLimitWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - width > minLimitWidth) {
            p.width = width;
        } else {
            p.width = ((int) (ScreenUtils.getScreenWidth() * 0.95f));
        }
        getWindow().setAttributes(p);
    }

    private void initListener() {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        btnSure.setOnClickListener((v) -> {
            if (onSureListener != null) {
                onSureListener.onSure();
            }
            dismiss();
        });
        btnCancel.setOnClickListener((v) -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            dismiss();
        });
    }

    @Override
    protected void release() {

    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnSureListener {
        void onSure();
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
