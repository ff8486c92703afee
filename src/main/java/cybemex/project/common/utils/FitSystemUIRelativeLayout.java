/*
 * A RelativeLayout that applies only the bottom system-window inset through the default fitting.
 * When AppManager.GreaterLollipop() returns true, it first saves the left, top and right insets
 * into mInsets and zeroes them in the Rect.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cybemex.project.common.manager.AppManager;

public class FitSystemUIRelativeLayout extends RelativeLayout {

    /**
     * System UI insets in left,top,right order;
     */
    private int[] mInsets = new int[4];

    public FitSystemUIRelativeLayout(Context context) {
        super(context);
    }

    public FitSystemUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
