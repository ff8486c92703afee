/*
 * After the children draw, dispatchDraw strokes a line on the right edge of each visible cell
 * outside the last column, and along the bottom of each cell that has another visible cell below
 * it.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView with thin lines between its cells.
 */
public class LineGridView extends GridView {

    private final Paint mPaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is white at a low alpha, so the lines stay faint.
        mPaint.setColor(Color.parseColor("#1AFFFFFF"));
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        // A column count of zero would make the modulo below throw, so no lines are drawn then.
        if (columns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // With 3 columns, cells 2 and 5 end their rows and get no right-hand line.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mPaint);
            }
            // With 7 children and 3 columns, only cells 0 to 3 get a bottom line.
            if (i + columns < getChildCount()) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mPaint);
            }
        }
    }
}
