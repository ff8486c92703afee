/*
 * Shows a titled message with a confirm and a cancel button; neither the back key nor a touch
 * outside closes it. The three message constructors chain into the five-argument one, which stores
 * the texts and listeners before init builds the views, sizes the window and binds the buttons. A
 * button with no listener supplied simply dismisses the dialog. setConfirmClickListener rebinds
 * after construction, and negative shows or hides the cancel button.
 */
package cybemex.project.music.musiccompany.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

/**
 * 包厢结束提示
 */

public class MusicRoomOverDialog extends SafeDialog {

    private Context mContext;
    private TextView tvTitle;
    private TextView tvMsg;
    private View btnSure;
    private View btnCancel;

    private String title;
    private String msg;

    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    public MusicRoomOverDialog(Context context, String title, String msg) {
        this(context, title, msg, null);
    }

    public MusicRoomOverDialog(Context context, String title, String msg, View.OnClickListener confirmClickListener) {
        this(context, title, msg, confirmClickListener, null);
    }

    public MusicRoomOverDialog(Context context, String title, String msg, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        super(context, R.style.DarkDialog);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * Here title and msg stay null, so both text views start empty, and the cancelable settings
     * are left at the theme's defaults.
     */
    public MusicRoomOverDialog(Context context, int themeResId) {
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
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_music_dialog_over, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);
        tvTitle =  contentView.findViewById(R.id.tv_title);
        tvMsg = contentView.findViewById(R.id.tv_msg);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fixed 340dp width is used only if it stays below 75% of the screen width; otherwise
        // the dialog takes 95% of the screen.
        if (ScreenUtils.getScreenWidth() - width > ScreenUtils.getScreenWidth() * 0.25f) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        // Both buttons are rebound, and the cancel button keeps whatever listener it had before.
        initListener();
    }

    private void initListener() {
        // A supplied listener replaces dismissal, so it must dismiss the dialog itself if the
        // dialog should close.
        btnSure.setOnClickListener(confirmClickListener == null ? v -> dismiss() : confirmClickListener);
        btnCancel.setOnClickListener(cancelClickListener == null ? v -> dismiss() : cancelClickListener);
    }

    /**
     * When false, the button is set to GONE, so it also gives up its space in the layout.
     */
    public void negative(boolean negative) {
        if (negative) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void release() {

    }
}
