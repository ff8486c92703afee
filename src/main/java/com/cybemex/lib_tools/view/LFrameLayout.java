package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The toolkit's FrameLayout, the type that the app's layouts and classes name.
 */
public class LFrameLayout extends FrameLayout {

    public LFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
