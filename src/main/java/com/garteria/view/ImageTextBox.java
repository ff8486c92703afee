/*
 * Builds a vertical column in code, an ImageView above a centred TextView, and reads android:src
 * and android:text from the layout attributes itself, since a LinearLayout does not pass them on
 * to its children. setImage and both setText overloads write straight to the two child views.
 */
package com.garteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above a short label. The layout's android:src and android:text give the first icon and
 * label.
 */
public class ImageTextBox extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ImageView mImage;
    private final TextView mText;

    public ImageTextBox(Context context) {
        this(context, null);
    }

    public ImageTextBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mImage = new ImageView(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        // The icon is fixed at 40 dp square, converted with ScreenUtils, whatever the image's own
        // size.
        int size = ScreenUtils.dip2px(40);
        addView(mImage, new LayoutParams(size, size));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // 0 means no src attribute, or one that is not a resource reference; the image then
            // stays empty.
            int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (src != 0) {
                setImage(src);
            }
            // A text given as a resource reference is read by id; a literal string gives 0 here,
            // so its raw value is read instead.
            int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (text != 0) {
                setText(text);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
