/*
 * Builds a horizontal row of two TextViews in code. The left one shows the setting name from the
 * layout's android:text and takes the spare width; the right one is end-aligned and shows the
 * value given to setValue. Only the value view is kept in a field, so the name can be set only
 * from the layout attributes.
 */
package com.garteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a setting's name on the left and its value on the right. The layout's android:text
 * names the setting.
 */
public class TypeValueView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView mValue;

    public TypeValueView(Context context) {
        this(context, null);
    }

    public TypeValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView type = new TextView(context);
        mValue = new TextView(context);
        mValue.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the name take all the width the value leaves, which pushes
        // the value to the right edge.
        addView(type, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (text != 0) {
                type.setText(text);
            } else {
                // With no resource id the literal text is used, or null when the attribute is
                // missing, which leaves the name empty.
                type.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    /**
     * Takes a string resource id only.
     */
    public void setValue(int resId) {
        mValue.setText(resId);
    }
}
