package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The toolkit's AppCompatTextView, the type that the app's layouts and classes name.
 */
public class LTextView extends AppCompatTextView {

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
