package com.cybemex.lib_tools.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The toolkit's CircleImageView, the type that the app's layouts and classes name.
 */
public class LCircleImageView extends CircleImageView {

    public LCircleImageView(Context context) {
        super(context);
    }

    public LCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
