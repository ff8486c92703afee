/*
 * getItemOffsets reserves mDividerHeight pixels below each item of a vertical list, or to the
 * right of each item of a horizontal one. onDraw paints a filled rectangle of that size into the
 * gap, running between the list's paddings. Both ask isVerticalList and hasDivider for every item,
 * so the reserved space and the painted line always agree.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between the items of a list, across the list's direction: rows of a vertical list are
 * parted by horizontal lines, columns of a horizontal list by vertical ones. The orientation given
 * is used only when the list's layout manager does not tell. By default a 1px light grey line;
 * hideLast leaves the last item without one.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mHideLast;

    public RecycleViewDivider(Context context, int orientation) {
        this(context, orientation, 1, Color.parseColor("#e0e0e0"), false);
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation, dividerHeight, dividerColor, false);
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, boolean hideLast) {
        this.mOrientation = orientation;
        this.mDividerHeight = dividerHeight;
        this.mHideLast = hideLast;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A LinearLayoutManager, or any subclass of it, decides the direction. Otherwise the given
     * orientation names the line's own direction: HORIZONTAL means horizontal lines under items,
     * as in a vertical list, and any other value gives vertical lines.
     */
    private boolean isVerticalList(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        }
        return mOrientation == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * With hideLast and 5 items, position 4 gets no divider. A child without an adapter position
     * (-1) still gets one, and so does every child when there is no adapter.
     */
    private boolean hasDivider(RecyclerView parent, View child) {
        if (!mHideLast) {
            return true;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Clearing the rect matters because it may carry offsets from earlier use.
        if (!hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else if (isVerticalList(parent)) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean vertical = isVerticalList(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            // RecyclerView gives its children these layout params. The item's margin sits inside
            // the decoration inset, so the line starts after the margin: with a bottom of 200, a
            // 10px margin and a 1px height, it fills rows 210 to 211, the exact gap from
            // getItemOffsets.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
