/*
 * Draws the theme's listDivider drawable after each visible RecyclerView child and reserves room
 * for it: below each item in a vertical list, or to its right in a horizontal one. The constructor
 * reads the drawable and fixes the orientation; getItemOffsets makes the space and onDraw paints
 * into it, both using the drawable's intrinsic size.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FragmentRecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private int mOrientation;

    public FragmentRecycleViewDivider(Context context, int orientation) {
        //获取Android默认主题中的listDivider属性所对应的Drawable资源
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        mDivider = typedArray.getDrawable(0);
        // Returns the TypedArray for reuse; the drawable already read stays in use.
        typedArray.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted; any other value throws before mOrientation changes.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //垂直列表的绘制
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Vertical dividers span the parent's width inside its padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //Divider准备绘制区域的左、上、右、下位置
            final int top = child.getBottom() + params.bottomMargin;
            // Example: a child with bottom 100, bottom margin 0 and a 2 px drawable gets a divider
            // from 100 to 102, inside the 2 px bottom offset from getItemOffsets.
            final int bottom = top + mDivider.getIntrinsicHeight();

            //设置Divider绘制区域
            mDivider.setBounds(left, top, right, bottom);
            //向Canvas绘制Divider
            mDivider.draw(c);
        }
    }

    //水平列表的绘制
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //Divider准备绘制区域的左、上、右、下位置
            final int left = child.getRight() + params.rightMargin;
            // Width is the drawable's intrinsic width, matching the right offset that
            // getItemOffsets reserves.
            final int right = left + mDivider.getIntrinsicWidth();

            //设置Divider绘制区域
            mDivider.setBounds(left, top, right, bottom);
            //向Canvas绘制Divider
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The offset applies to every item, the last one included.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
