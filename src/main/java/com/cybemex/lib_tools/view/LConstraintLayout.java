package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The toolkit's ConstraintLayout, the type that the app's layouts and classes name.
 */
public class LConstraintLayout extends ConstraintLayout {

    public LConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
