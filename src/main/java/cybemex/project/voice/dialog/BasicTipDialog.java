/*
 * A reusable tip dialog with a title, a message, an image, a content area that can be swapped and
 * up to two buttons. The constructor inflates the layout, sizes the window to the screen and makes
 * both buttons dismiss the dialog, so the view fields are set before any public setter runs.
 * Callers chain setTitle, setMsg, setImage and one of positive, negative or twoButton, each of
 * which returns the dialog, and then show it.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class BasicTipDialog extends SafeDialog {
    private Context mContext;

    private LinearLayout llContentViewContainer;

    private TextView tvTitle;
    private TextView tvMsg;
    private ImageView ivImage;

    private View btnSure;
    private View btnCancel;

    public BasicTipDialog(@NonNull Context context) {
        this(context, R.style.DarkDialog);
    }

    public BasicTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    @Override
    protected void release() {

    }

    /**
     * initListener dereferences btnSure and btnCancel, which initView assigns, so initView has to
     * run first.
     */
    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_basic_tip, null);
        // The root view is made focusable so its key listener can receive Back. Returning true
        // after dismiss consumes the key so no other handler also acts on it.
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);
        dialogView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(dialogView);

        llContentViewContainer = dialogView.findViewById(R.id.ll_content_view_container);

        tvTitle = dialogView.findViewById(R.id.tv_title);
        tvMsg = dialogView.findViewById(R.id.tv_msg);
        ivImage = dialogView.findViewById(R.id.iv_image);

        btnSure = dialogView.findViewById(R.id.btn_sure);
        btnCancel = dialogView.findViewById(R.id.btn_cancel);
    }

    private void initWindow()
    {
        // The fixed width is used only when it leaves more than a quarter of the screen as margin;
        // otherwise the dialog takes 95% of the screen. Example: with fitWidth 900 on a 1080
        // screen, the threshold is 270 and 180 is not greater, so the width becomes 1026.
        int fitWidth = ScreenUtils.dip2px(300);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int fitMargin = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - fitWidth > fitMargin) {
            layoutParams.width = fitWidth;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The layout is inflated without a parent, so its root's own layout_ params are ignored and
     * the container's defaults apply.
     */
    public void changeContentView(int resId) {
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(LayoutInflater.from(mContext).inflate(resId, null));
    }

    /**
     * The given view must not already have a parent, or addView rejects it.
     */
    public void changeContentView(View view) {
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(view);
    }

    /**
     * positive, negative and twoButton each set both buttons, so the last one called decides what
     * shows.
     */
    public BasicTipDialog positive() {
        btnSure.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.GONE);
        return this;
    }

    public BasicTipDialog negative() {
        btnSure.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public BasicTipDialog twoButton() {
        btnSure.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Both buttons only dismiss; no result is passed back to the caller.
     */
    private void initListener() {
        btnSure.setOnClickListener(v -> this.dismiss());
        btnCancel.setOnClickListener(v -> this.dismiss());
    }

    public BasicTipDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public BasicTipDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public BasicTipDialog setImage(int resId) {
        ivImage.setImageResource(resId);
        return this;
    }

    public BasicTipDialog setImage(Bitmap bitmap) {
        ivImage.setImageBitmap(bitmap);
        return this;
    }
}
