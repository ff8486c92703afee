/*
 * Alignment is applied by replacing the horizontal bits of the view's gravity while keeping its
 * vertical bits.
 */
package com.garteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose lines are aligned left, centred or right within its width.
 */
public class AlignTextView extends AppCompatTextView {

    public enum Align {
        ALIGN_LEFT(Gravity.START), ALIGN_CENTER(Gravity.CENTER_HORIZONTAL), ALIGN_RIGHT(Gravity.END);

        final int gravity;

        Align(int gravity) {
            this.gravity = gravity;
        }
    }

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAlign(Align align) {
        // For example, CENTER_VERTICAL|START with ALIGN_RIGHT becomes CENTER_VERTICAL|END. Any
        // earlier horizontal gravity is dropped.
        setGravity((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | align.gravity);
    }
}
