package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The toolkit's AppCompatImageView, the type that the app's layouts and classes name.
 */
public class LImageView extends AppCompatImageView {

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
