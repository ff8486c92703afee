/*
 * A FrameLayout that passes only the bottom system-window inset on to the default fitting. When
 * AppManager.GreaterLollipop() returns true, the left, top and right values are saved into mInsets
 * and zeroed before super sees the Rect. It also drops all of its children when detached from a
 * window.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cybemex.project.common.manager.AppManager;

public class FitSystemUIFrameLayout extends FrameLayout {

    /**
     * System UI insets in left,top,right order;
     */
    private int[] mInsets = new int[4];

    public FitSystemUIFrameLayout(Context context) {
        super(context);
    }


    public FitSystemUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FitSystemUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
