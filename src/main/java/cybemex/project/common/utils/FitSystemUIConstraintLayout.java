/*
 * A ConstraintLayout that leaves only the bottom system-window inset to the default fitting. When
 * AppManager.GreaterLollipop() returns true, it stores the left, top and right insets in mInsets
 * and zeroes them in the Rect before handing it to super.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import cybemex.project.common.manager.AppManager;

public class FitSystemUIConstraintLayout extends ConstraintLayout {

    /**
     * System UI insets in left,top,right order;
     */
    private int[] mInsets = new int[4];

    public FitSystemUIConstraintLayout(Context context) {
        super(context);
    }

    public FitSystemUIConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
