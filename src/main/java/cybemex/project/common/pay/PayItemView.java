/*
 * Builds a pay-method row in code: a 28dp icon, then a name that fills the rest of the width.
 * updateView binds a type key, icon and name, and getType returns that key later. setSelect
 * switches the row between its highlighted and white looks.
 */
package cybemex.project.common.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteria.view.ScreenUtils;

/**
 * One way to pay in the pay dialog: its icon and name; a selected row is highlighted.
 */
public class PayItemView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mName;
    /**
     * Null until updateView is first called.
     */
    private String mType;

    public PayItemView(Context context) {
        this(context, null);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converted once and reused for the row padding and for the gap between icon and name.
        int padding = ScreenUtils.dip2px(12);
        setPadding(padding, padding, padding, padding);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(ScreenUtils.dip2px(28), ScreenUtils.dip2px(28)));
        mName = new TextView(context);
        mName.setTextSize(16);
        mName.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 makes the name take all the width the icon leaves over.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = padding;
        addView(mName, nameParams);
        // Starts unselected, so a new row shows a white background.
        setSelect(false);
    }

    public void updateView(String type, int iconRes, int nameRes) {
        this.mType = type;
        mIcon.setImageResource(iconRes);
        mName.setText(nameRes);
    }

    /**
     * Sets the view's selected state and its background together, so the two always agree.
     */
    public void setSelect(boolean select) {
        setSelected(select);
        setBackgroundColor(select ? Color.parseColor("#EDE7FF") : Color.WHITE);
    }

    public String getType() {
        return mType;
    }
}
