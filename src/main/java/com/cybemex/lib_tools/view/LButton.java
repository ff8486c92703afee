package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The toolkit's AppCompatButton, the type that the app's layouts and classes name.
 */
public class LButton extends AppCompatButton {

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
