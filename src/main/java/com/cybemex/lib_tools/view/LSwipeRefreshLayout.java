package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The toolkit's SwipeRefreshLayout, the type that the app's layouts and classes name.
 */
public class LSwipeRefreshLayout extends SwipeRefreshLayout {

    public LSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
