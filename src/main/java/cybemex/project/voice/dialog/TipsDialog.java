/*
 * Builds a generic confirm/cancel tips dialog whose title, body, button labels and actions are set
 * through chained setters after construction. By default both buttons only dismiss. A setter given
 * a null action leaves that button as it was. An optional checkbox-like text toggles a stored flag
 * and its icon; setConfirmWithChecked reads that flag at click time to choose between two actions.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class TipsDialog extends SafeDialog {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvCheckTips;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * Mirrors the check tips toggle; false until setCheckTips sets it.
     */
    private boolean isChecked;

    public TipsDialog(Context context) {
        super(context, R.style.DarkDialog);
        init();
    }

    private void init() {
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_tips);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        tvCheckTips = findViewById(R.id.tv_check_tips);
        btnConfirm = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Same width rule as the other dialogs, with a 380dp cap: the cap is used only when more than
     * a quarter of the screen width would remain free, else the width is 95% of the screen.
     */
    private void initWindow() {
        final int maxWidth = ScreenUtils.dip2px(380.0f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int minMargin = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - maxWidth > minMargin) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(layoutParams);
    }

    public TipsDialog setTitles(int resId) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(resId);
        return this;
    }

    public TipsDialog setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public TipsDialog setTips(int resId) {
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(resId);
        return this;
    }

    public TipsDialog setTips(String tips) {
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(tips);
        return this;
    }

    /**
     * Replaces the default dismiss listener, so the dialog stays open after confirm unless the
     * runnable dismisses it. A null runnable returns without changing the button.
     */
    public TipsDialog setConfirm(int resId, Runnable confirm) {
        if (confirm == null) return this;
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(resId);
        btnConfirm.setOnClickListener(v -> confirm.run());
        return this;
    }

    /**
     * Works like setConfirm but for the cancel button.
     */
    public TipsDialog setCancel(int resId, Runnable confirm) {
        if (confirm == null) return this;
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(resId);
        btnCancel.setOnClickListener(v -> confirm.run());
        return this;
    }

    /**
     * Sets the initial flag and icon, then each tap flips the flag and redraws the left drawable.
     */
    public TipsDialog setCheckTips(int resId, boolean isChecked) {
        tvCheckTips.setVisibility(View.VISIBLE);
        tvCheckTips.setText(resId);
        this.isChecked = isChecked;
        updateCheck();

        tvCheckTips.setOnClickListener(v -> {
            this.isChecked = !this.isChecked;
            updateCheck();
        });
        return this;
    }

    /**
     * Shows the selected or normal icon as the left compound drawable according to isChecked.
     */
    private void updateCheck() {
        Drawable drawable;
        if (isChecked) {
            drawable = getContext().getResources().getDrawable(R.drawable.ic_no_remind_sel);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.ic_no_remind_nor);
        }
        tvCheckTips.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Both runnables are required; if either is null, the confirm button keeps its earlier
     * listener. The choice is made per click, so a toggle after setup is honoured.
     */
    public TipsDialog setConfirmWithChecked(int resId, Runnable confirmChecked, Runnable confirmUnChecked) {
        if (confirmChecked == null || confirmUnChecked == null) return this;
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(resId);
        btnConfirm.setOnClickListener(v -> {
            if (isChecked) {
                confirmChecked.run();
            } else {
                confirmUnChecked.run();
            }
        });
        return this;
    }

    @Override
    protected void release() {
    }
}
