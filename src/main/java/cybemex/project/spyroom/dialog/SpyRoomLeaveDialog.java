/*
 * Confirmation dialog with a title, a message and confirm and cancel buttons. The main constructor
 * stores the texts and listeners, then init inflates the layout, sizes the window and wires the
 * buttons, in that order because the listeners attach to views found in initView. A button whose
 * listener is null just dismisses the dialog.
 */
package cybemex.project.spyroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class SpyRoomLeaveDialog extends SafeDialog {
    private Context mContext;
    private String title;
    private String msg;

    private TextView tvTitle;
    private TextView tvMsg;

    private View btnSure;
    private View btnCancel;

    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    /**
     * The cancel button falls back to a plain dismiss.
     */
    public SpyRoomLeaveDialog(Context mContext, String title, String msg, View.OnClickListener confirmClickListener) {
        this(mContext, title, msg, confirmClickListener, null);
    }

    /**
     * Back presses and outside touches do not close this dialog; only its buttons do, through
     * their listeners.
     */
    public SpyRoomLeaveDialog(Context mContext, String title, String msg, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        super(mContext, R.style.DarkDialog);
        this.mContext = mContext;
        this.title = title;
        this.msg = msg;
        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * Title, message and both listeners stay null here, so the text views show empty text and both
     * buttons only dismiss.
     */
    public SpyRoomLeaveDialog(Context mContext, int themeResId) {
        super(mContext, themeResId);
        this.mContext = mContext;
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
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_spy_dialog_room_leave, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setContentView(contentView);

        // Views are looked up in the inflated view itself, not through the dialog.
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    private void initWindow() {
        // Width is dip2px(340) when more than a quarter of the screen width would remain beside
        // it, else 95% of the screen; e.g. with a 1080 screen and 1020 from dip2px, the 60 left is
        // not over 270, so the width becomes 1026.
        int width = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        int space = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - width) > space) {
            attributes.width = width;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        this.getWindow().setAttributes(attributes);
    }

    private void initListener() {
        // A listener passed in replaces the default dismiss, so it must dismiss the dialog itself
        // if the dialog should close.
        btnSure.setOnClickListener(confirmClickListener == null ? view -> dismiss() : confirmClickListener);
        btnCancel.setOnClickListener(cancelClickListener == null ? view -> dismiss() : cancelClickListener);
    }

    /**
     * Shows or hides the cancel button; hiding uses GONE, so the button takes no space.
     */
    public void negative(boolean disPlay) {
        if (disPlay) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

    }
}
