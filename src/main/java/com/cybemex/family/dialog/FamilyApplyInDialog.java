/*
 * Shows a dialog for asking to join a family: it displays the family image and level and collects
 * a typed reason. A reason of 10 to 100 characters goes to the registered OnSureListener before
 * the dialog closes. The constructor builds the content view first, then sizes the window, then
 * wires the buttons, because initListener uses the views that initView looks up.
 */
package com.cybemex.family.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.cybemex.family.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.MessageUtils;

/**
 * 申请入族 对话框
 */

public class FamilyApplyInDialog extends SafeDialog {

    private View tvCancel;
    private View tvSure;
    private EditText etInput;
    private Context mContext;

    private ImageView ivFamilyImage;
    private TextView tvFamilyLevel;

    private String mImage;
    private String mLevel;
    private OnSureListener listener;

    public FamilyApplyInDialog(Context context, String image, String level) {
        super(context, R.style.DarkDialogAllowDismiss);
        this.mContext = context;
        this.mImage = image;
        this.mLevel = level;
        initView();
        initWindow();
        initListener();
    }

    public void setOnSureListener(OnSureListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> dismiss());
        tvSure.setOnClickListener(v -> {
            String reason = etInput.getEditableText().toString().trim();
            // Length is counted after trim, so padding spaces do not count: "   short   " trims to
            // 5 characters and shows the tip toast instead of closing.
            if (reason.length() >= 10 && reason.length() <= 100) {
                // A missing listener still closes the dialog; the reason is then dropped.
                if (listener != null) {
                    listener.onSureApplyIn(reason);
                }
                dismiss();
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_apply_in_reason_tip));
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_family_apply_in, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Back key on the content view closes the dialog and consumes the event; other keys fall
        // through.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        // Lookups go through the dialog, so they must follow setContentView.
        etInput = (EditText) findViewById(R.id.et_input);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
        ivFamilyImage = (ImageView) findViewById(R.id.id_family_info_image);
        tvFamilyLevel = (TextView) findViewById(R.id.id_family_info_level);
        PicassoUtils.loadImage(mContext,mImage,ivFamilyImage,R.mipmap.ico_family_default,null);
        // A null or empty level shows the default level string instead.
        tvFamilyLevel.setText(TextUtils.isEmpty(mLevel)?MessageUtils.getString(R.string.string_family_default_level):mLevel);
    }

    private void initWindow() {
        // Uses a fixed 360dp width only when that leaves more than a quarter of the screen width
        // spare, and otherwise fills the screen width. At 1600px wide with 360dp = 720px, 880 >
        // 400, so the width is 720px. At 1080px wide with 360dp = 1080px, 0 > 270 fails, so the
        // width is 1080px.
        int defaultWidth = ScreenUtils.dip2px(360);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        int sub = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - defaultWidth > sub) {
            lp.width = defaultWidth;
        } else {
            lp.width = ScreenUtils.getScreenWidth();
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void release() {

    }

    public interface OnSureListener {

        void onSureApplyIn(String reason);
    }
}
