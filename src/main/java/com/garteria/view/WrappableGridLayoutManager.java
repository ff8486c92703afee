/*
 * Measures a grid RecyclerView so that it wraps its content. onMeasure measures every adapter item
 * through measureScrapChild. It adds item sizes along each line of spans (a row when VERTICAL, a
 * column otherwise) and keeps the largest size across the other axis. It then reconciles the
 * totals with the parent's measure specs. measureScrapChild returns each item's size through the
 * shared mMeasuredDimension array, and any exception falls back to GridLayoutManager's own
 * measurement.
 */
package com.garteria.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableGridLayoutManager extends GridLayoutManager {

	public WrappableGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Scratch output of measureScrapChild, reused for every item: index 0 holds the width and
	 * index 1 the height, each including margins and decoration insets.
	 */
	private int[] mMeasuredDimension = new int[2];

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

		try {
			setMeasuredDimension(widthSpec, heightSpec);

			int measuredWidth = 0;
			int measuredHeight = 0;

			int widthMode = View.MeasureSpec.getMode(widthSpec);
			int heightMode = View.MeasureSpec.getMode(heightSpec);

			int widthSize = View.MeasureSpec.getSize(widthSpec);
			int heightSize = View.MeasureSpec.getSize(heightSpec);

			int wSpec;
			int hSpec;
			int columnNum = getSpanCount();

			int totalWidth = 0;
			int totalHeight = 0;

			int colMaxWidth = 0;
			int colMaxHeight = 0;

			// Example, vertical, span 3, four items each 100 wide with heights 40, 60, 50 and 30:
			// the first row closes with width 300 and height 60, and the fourth item closes a
			// partial row, giving totalWidth max(300, 100) = 300 and totalHeight 60 + 30 = 90.
			for (int i = 0; i < state.getItemCount(); i++) {

				// UNSPECIFIED mode lets items with wrap_content or fixed sizes report their
				// natural size; the size argument carries the loop index.
				wSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
				hSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);

				measureScrapChild(recycler, i, wSpec, hSpec, mMeasuredDimension);

				// An index divisible by the span count starts a new line, so the accumulators
				// restart from this item's size instead of adding to the previous line.
				if (i % columnNum == 0) { // first column
					colMaxWidth = mMeasuredDimension[0];
					colMaxHeight = mMeasuredDimension[1];

				} else {
					// In vertical orientation the items of a row sit side by side, so widths add
					// and the row takes its tallest item; horizontal orientation swaps the axes.
					if (getOrientation() == VERTICAL) {
						colMaxWidth += mMeasuredDimension[0];
						colMaxHeight = Math.max(colMaxHeight, mMeasuredDimension[1]);
					} else {
						colMaxWidth = Math.max(colMaxWidth, mMeasuredDimension[0]);
						colMaxHeight += mMeasuredDimension[1];
					}

				}

				// A line is closed at its last span or at the final item, so a partial last line
				// is still counted.
				if (i % columnNum == columnNum - 1 || i == getItemCount() - 1) {// last column
					if (getOrientation() == VERTICAL) {
						totalWidth = Math.max(totalWidth, colMaxWidth);
						totalHeight += colMaxHeight;
					} else {
						totalWidth += colMaxWidth;
						totalHeight = Math.max(totalHeight, colMaxHeight);
					}
				}

			}

			// width
			switch (widthMode) {
				// AT_MOST caps the content size at the parent's limit, e.g. limit 250 with
				// totalWidth 300 gives 250; UNSPECIFIED takes the content size unchanged.
				case View.MeasureSpec.EXACTLY://match_parent     100dp
					measuredWidth = widthSize;
					break;
				case View.MeasureSpec.AT_MOST://wrap_content  detect the child view size
					measuredWidth = Math.min(widthSize, totalWidth);
					break;
				case View.MeasureSpec.UNSPECIFIED:// 0
					measuredWidth = totalWidth;
					break;
			}

			// height
			switch (heightMode) {
				// Height follows the same three rules as width.
				case View.MeasureSpec.EXACTLY:
					measuredHeight = heightSize;
					break;
				case View.MeasureSpec.AT_MOST:
					measuredHeight = Math.min(heightSize, totalHeight);
					break;
				case View.MeasureSpec.UNSPECIFIED:
					measuredHeight = totalHeight;
					break;
			}

			setMeasuredDimension(measuredWidth, measuredHeight);
		} catch (Exception e) {
			e.printStackTrace();
			// If custom measurement throws, the default grid measurement still gives the view a
			// size.
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}
	}

	/**
	 * Binds a view for the position, measures it with specs built from the parent spec minus
	 * padding and its own layout params, adds margins and decoration insets, then hands it back to
	 * the recycler so layout can reuse it; the cast requires RecyclerView.LayoutParams.
	 */
	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {

		View view = recycler.getViewForPosition(position);
		RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
				getPaddingLeft() + getPaddingRight(), p.width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
				getPaddingTop() + getPaddingBottom(), p.height);
		view.measure(childWidthSpec, childHeightSpec);
		measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
		measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
		Rect decorRect = new Rect();
		// Collects insets from all item decorations, e.g. 8 px on every side adds 16 to each
		// dimension.
		calculateItemDecorationsForChild(view, decorRect);
		measuredDimension[0] += decorRect.left;
		measuredDimension[0] += decorRect.right;
		measuredDimension[1] += decorRect.top;
		measuredDimension[1] += decorRect.bottom;
		recycler.recycleView(view);
	}

	/**
	 * Vertical scrolling is turned off, so the grid never scrolls vertically.
	 */
	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
