/*
 * Arranges its children as equal squares in two rows once more than six are visible; with six or
 * fewer it behaves as its plain LLinearLayout parent. onMeasure fixes the square size and a
 * two-row height and sets needLayout, and the next onLayout removes every child and re-adds them
 * into two horizontal row boxes, the first six on top.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garteria.view.ScreenUtils;
import com.cybemex.lib_tools.view.LLinearLayout;

public class LButtonView extends LLinearLayout {

    //横向的个数
    private final int lineCount = 6;
    //子项的宽度
    private int childSize = 0;
    //间隙宽度
    private int marginTop = ScreenUtils.dpToPx(4.0F);
    private int marginEnd = ScreenUtils.dpToPx(4.0F);
    //是否需要重新排列
    private boolean needLayout = false;

    public LButtonView(Context context) {
        super(context);
    }

    public LButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.getVisiChildCount() <= 6) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needLayout = true;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Six squares and five end gaps fill the inner width. For example, 1080 pixels with no
        // padding and 12-pixel gaps give (1080 - 60) / 6 = 170 per square, and the height becomes
        // 2 * 170 + 12 = 352.
        childSize = (width - (getPaddingStart() + getPaddingEnd()) - 5 * marginEnd) / 6;
        int height = childSize * 2 + marginTop;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!needLayout) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        //移除前先保存子项
        View[] children = new View[getChildCount()];
        // Every child is copied, GONE ones included, whereas the six-child threshold counts only
        // visible ones.
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        // The flag is cleared before removeAllViews, which requests a new layout. After the
        // rearrangement the view holds only the two row boxes, so later measures take the plain
        // path.
        needLayout = false;
        removeAllViews();
        setOrientation(VERTICAL);
        LLinearLayout horBox = new LLinearLayout(getContext());
        // The first six saved children form the top row. The seventh and any later ones go below.
        for (int i = 0; i < lineCount; i++) {
            View child = children[i];
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(childSize, childSize);
            layoutParams.topMargin = marginTop;
            layoutParams.setMarginEnd(marginEnd);
            horBox.addView(child, layoutParams);
        }
        addView(horBox);

        LLinearLayout secondBox = new LLinearLayout(getContext());
        for (int i = lineCount; i < children.length; i++) {
            View child = children[i];
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(childSize, childSize);
            layoutParams.topMargin = marginTop;
            layoutParams.setMarginEnd(marginEnd);
            secondBox.addView(child, layoutParams);
        }
        addView(secondBox);
    }

    /**
     * Children marked INVISIBLE still count; only GONE ones are skipped.
     */
    private int getVisiChildCount() {
        int count = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }
}
