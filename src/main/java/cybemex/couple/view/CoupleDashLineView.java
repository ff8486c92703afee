/*
 * Draws a dashed red horizontal line across the view's full width at its vertical center. The
 * paint and path are built once in the constructor and reused on every draw.
 */
package cybemex.couple.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garteria.view.ScreenUtils;

public class CoupleDashLineView extends View {

    private final Paint mPaint;
    private final Path mPath;

    public CoupleDashLineView(Context context) {
        this(context, null);
    }

    public CoupleDashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoupleDashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#fc3c40"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(2.0F));
        // The 18-on, 18-off dash lengths are raw pixels, while the stroke width is converted from
        // 2 dp.
        mPaint.setPathEffect(new DashPathEffect(new float[]{18, 18}, 0));
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division, so a height of 5 puts the line at y = 2.
        int centerY = getHeight() / 2;
        // The reset clears the previous frame's segment, so segments don't pile up on redraw.
        mPath.reset();
        mPath.moveTo(0, centerY);
        mPath.lineTo(getWidth(), centerY);
        canvas.drawPath(mPath, mPaint);
    }
}
