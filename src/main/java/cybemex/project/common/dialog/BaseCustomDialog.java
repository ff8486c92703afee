/*
 * Builds a dialog card entirely in code: a white, rounded vertical layout holding a title slot, a
 * content slot and a 48dp button row. Subclasses fill the slots with addTitleView and
 * addContentView and pick a row layout with setButtonType. The three buttons are created once and
 * reused, and by default every button only dismisses. mDestroy records whether the dialog has been
 * dismissed since showDialog last opened it.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.utils.MessageUtils;

/**
 * A card dialog in three parts: a title view, a content view and a button row. The button type
 * chooses the row: 0 none, 1 one button, 2 cancel and confirm. A dialog built with fullWidth takes
 * nine tenths of the screen's width, others three quarters.
 */
public abstract class BaseCustomDialog extends SafeDialog {

    /**
     * Values accepted by setButtonType.
     */
    public static final int BUTTON_NONE = 0;
    public static final int BUTTON_ONE = 1;
    public static final int BUTTON_TWO = 2;

    /**
     * Each slot holds at most one view, because the add methods clear a slot before adding to it.
     */
    private final FrameLayout mTitleContainer;
    private final FrameLayout mContentContainer;
    private final LinearLayout mButtonRow;
    /**
     * The single button and the confirm button are separate views, but setConfirmString labels
     * both of them.
     */
    private final TextView mOnlyButton;
    private final TextView mCancelButton;
    private final TextView mConfirmButton;
    /**
     * Set to true by release(), which SafeDialog runs after every dismiss, and cleared only by
     * showDialog(). A plain show() leaves it as it was.
     */
    private boolean mDestroy = false;

    public BaseCustomDialog(Context context) {
        this(context, false);
    }

    /**
     * The slots are stacked in the order title, content, buttons. The row stays hidden until a
     * subclass calls setButtonType with 1 or 2.
     */
    public BaseCustomDialog(Context context, boolean fullWidth) {
        super(context, R.style.DarkDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dip2px(12));
        root.setBackground(background);
        mTitleContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        mButtonRow = new LinearLayout(context);
        root.addView(mTitleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mButtonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(48)));
        mOnlyButton = createButton(MessageUtils.getString(R.string.confirm), "#7B61FF");
        mCancelButton = createButton(MessageUtils.getString(R.string.str_cancel), "#8F8F8F");
        mConfirmButton = createButton(MessageUtils.getString(R.string.confirm), "#7B61FF");
        // These listeners only close the dialog. The set*Listener methods replace them outright,
        // so a replacement has to call dismiss() itself if the dialog should close.
        mOnlyButton.setOnClickListener(v -> dismiss());
        mCancelButton.setOnClickListener(v -> dismiss());
        mConfirmButton.setOnClickListener(v -> dismiss());
        setButtonType(BUTTON_NONE);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // window's rectangle.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is a fraction of the screen, truncated to an int. On a 1080px-wide screen
            // that gives 972px with fullWidth and 810px without.
            params.width = (int) (ScreenUtils.getScreenWidth() * (fullWidth ? 0.9f : 0.75f));
            window.setAttributes(params);
        }
    }

    /**
     * The text colour is parsed from a hex string, so an invalid string makes Color.parseColor
     * throw while the dialog is still being built.
     */
    private TextView createButton(String text, String color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void addTitleView(View view) {
        mTitleContainer.removeAllViews();
        mTitleContainer.addView(view);
    }

    public void addContentView(View view) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
    }

    /**
     * The row is cleared first, so calling this again swaps the layout instead of adding buttons.
     * Each button gets width 0 with weight 1, so two buttons split the row evenly. A type other
     * than 0, 1 or 2 leaves an empty row that is still visible.
     */
    public void setButtonType(int type) {
        mButtonRow.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (type == BUTTON_ONE) {
            mButtonRow.addView(mOnlyButton, params);
        } else if (type == BUTTON_TWO) {
            mButtonRow.addView(mCancelButton, params);
            mButtonRow.addView(mConfirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mButtonRow.setVisibility(type == BUTTON_NONE ? View.GONE : View.VISIBLE);
    }

    /**
     * Both the single and the confirm button get the text, so the label holds whichever row type
     * is chosen later.
     */
    public void setConfirmString(String text) {
        mConfirmButton.setText(text);
        mOnlyButton.setText(text);
    }

    public void setCancelString(String text) {
        mCancelButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setOnlyButtonListener(View.OnClickListener listener) {
        mOnlyButton.setOnClickListener(listener);
    }

    /**
     * mDestroy is reset before show(). SafeDialog's show() returns without showing once the
     * activity is finishing, and in that case the flag still reads false.
     */
    public void showDialog() {
        mDestroy = false;
        show();
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    /**
     * SafeDialog calls this after super.dismiss(), even when that call threw.
     */
    @Override
    protected void release() {
        mDestroy = true;
    }
}
