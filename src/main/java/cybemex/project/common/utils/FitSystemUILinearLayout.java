/*
 * A LinearLayout whose fitSystemWindows keeps only the bottom inset for super. When
 * AppManager.GreaterLollipop() returns true, the left, top and right insets are copied into
 * mInsets and then cleared in the Rect.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cybemex.project.common.manager.AppManager;

public class FitSystemUILinearLayout extends LinearLayout {

    /**
     * System UI insets in left,top,right order;
     */
    private int[] mInsets = new int[4];

    public FitSystemUILinearLayout(Context context) {
        super(context);
    }

    public FitSystemUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (AppManager.GreaterLollipop()) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }
}
