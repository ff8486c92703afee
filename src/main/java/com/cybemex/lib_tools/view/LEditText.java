package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The toolkit's AppCompatEditText, the type that the app's layouts and classes name.
 */
public class LEditText extends AppCompatEditText {

    public LEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
