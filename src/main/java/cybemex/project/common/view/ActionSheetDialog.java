/*
 * builder() must run before every other method except isShowing, because it creates the dialog,
 * the item column and the cancel row that the others use; isShowing alone checks for a missing
 * dialog. Items are appended to one white column in call order, and the cancel row sits in the
 * outer layout, not in that column.
 */
package cybemex.project.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.utils.MessageUtils;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel button under it.
 * Choosing an item closes the sheet and then calls the item's listener with its index.
 */
public class ActionSheetDialog {

    /**
     * Each constant keeps its colour as a hex string and parses it to an ARGB int on every
     * getColor call.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Gray("#8F8F8F"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public int getColor() {
            return Color.parseColor(color);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItems;
    private TextView mCancel;

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same 8dp value pads the whole sheet and later separates the cancel row from the
        // items.
        int padding = ScreenUtils.dip2px(8);
        root.setPadding(padding, padding, padding, padding);
        mItems = new LinearLayout(mContext);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(Color.WHITE);
        root.addView(mItems, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cancel row only dismisses and calls no listener.
        mCancel = createItem(MessageUtils.getString(R.string.cancel), SheetItemColor.Blue.getColor());
        mCancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(50));
        cancelParams.topMargin = padding;
        root.addView(mCancel, cancelParams);

        // A transparent window background lets only the white rows and the padding gaps show, and
        // bottom gravity with full width pins the sheet to the lower edge.
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // If the dialog has no window, it keeps its default placement and look.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
        return this;
    }

    private TextView createItem(String text, int color) {
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextSize(18);
        item.setTextColor(color);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        return item;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Shows or hides the cancel button under the sheet.
     */
    public ActionSheetDialog setCancelBtnEnable(boolean enable) {
        mCancel.setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The index is the column's child count before this item is added, so the first item gets
        // 0 and the third gets 2; the cancel row is not counted.
        final int which = mItems.getChildCount();
        // A null colour falls back to Blue.
        TextView item = createItem(text, (color == null ? SheetItemColor.Blue : color).getColor());
        item.setOnClickListener(v -> {
            // The sheet closes before the listener runs.
            dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(50)));
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Dismissing a sheet that is not showing does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
