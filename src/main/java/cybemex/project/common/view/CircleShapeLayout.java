/*
 * Layout that cuts chosen corners of its drawn children to quarter-circle curves and forces itself
 * into a square. Children are drawn into an offscreen layer. For each corner whose radius is above
 * zero, a filled path is then drawn with DST_OUT, which erases the layer's pixels under it before
 * the layer is composited back. Measuring takes the width this layout is given and passes it as an
 * exact size for both dimensions.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角布局 值为半径
 */

public class CircleShapeLayout extends RelativeLayout {

    /**
     * Corner radii in pixels; a corner is cut only when its value is above zero.
     */
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    private Paint roundPaint = new Paint();
    private Paint imagePaint;

    public CircleShapeLayout(Context context) {
        this(context, null
        );
    }

    public CircleShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0
        );
    }

    public CircleShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr
        );
        roundPaint.setAntiAlias(true
        );
        roundPaint.setStyle(Paint.Style.FILL
        );
        // DST_OUT keeps the destination only where the source is empty, so every pixel under a
        // corner path becomes transparent.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT
        ));

        imagePaint = new Paint(
        );
        imagePaint.setXfermode(null
        );


    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int cw = canvas.getWidth(
        );
        int ch = canvas.getHeight(
        );
        RectF rectF = new RectF(0, 0, cw, ch
        );
        // The layer isolates the children, so the erasing paint clears only their pixels. What was
        // drawn beneath this view, including its own background, is left intact.
        canvas.saveLayer(rectF, imagePaint, Canvas.ALL_SAVE_FLAG
        );
        super.dispatchDraw(canvas
        );
        drawTopLeft(canvas
        );
        drawTopRight(canvas
        );
        drawBottomLeft(canvas
        );
        drawBottomRight(canvas
        );
        // Composites the layer, now with its corners cut, back onto the canvas.
        canvas.restore(
        );
    }

    /**
     * With radius r the path runs from (0, r) to the corner (0, 0), then to (r, 0), then along the
     * circle centred at (r, r) back to (0, r). For r = 20 it fills the 20 x 20 corner square minus
     * a quarter disc.
     */
    private void drawTopLeft(Canvas canvas) {

        if (topLeftRadius > 0) {
            Path path = new Path(
            );
            path.moveTo(0, topLeftRadius
            );
            path.lineTo(0, 0
            );
            path.lineTo(topLeftRadius, 0
            );
            RectF rectF = new RectF(
                    0,
                    0,
                    topLeftRadius * 2,
                    topLeftRadius * 2
            );
            path.arcTo(rectF, -90, -90
            );
            path.close(
            );
            canvas.drawPath(path, roundPaint
            );
        }
    }

    /**
     * Mirror of the top-left cut: the arc lies on the circle centred at (w - r, r) and is swept
     * from its rightmost point to its top point.
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int w = getWidth(
            );
            Path path = new Path(
            );
            path.moveTo(w - topRightRadius, 0
            );
            path.lineTo(w, 0
            );
            path.lineTo(w, topRightRadius
            );
            RectF rectF = new RectF(w - topRightRadius * 2,
                    0,
                    w,
                    topRightRadius * 2
            );
            path.arcTo(rectF, 0, -90
            );
            path.close(
            );
            canvas.drawPath(path, roundPaint
            );
        }
    }

    /**
     * The arc lies on the circle centred at (r, h - r) and is swept from its bottom point to its
     * leftmost point.
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int h = getHeight(
            );
            Path path = new Path(
            );
            path.moveTo(0, h - bottomLeftRadius
            );
            path.lineTo(0, h
            );
            path.lineTo(bottomLeftRadius, h
            );
            RectF rectF = new RectF(0,
                    h - bottomLeftRadius * 2,
                    bottomLeftRadius * 2,
                    h
            );
            path.arcTo(rectF, 90, 90
            );
            path.close(
            );
            canvas.drawPath(path, roundPaint
            );
        }
    }

    /**
     * The arc lies on the circle centred at (w - r, h - r) and is swept from its rightmost point
     * to its bottom point.
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int h = getHeight(
            );
            int w = getWidth(
            );
            Path path = new Path(
            );
            path.moveTo(w - bottomRightRadius, h
            );
            path.lineTo(w, h
            );
            path.lineTo(w, h - bottomRightRadius
            );
            RectF rectF = new RectF(w - bottomRightRadius * 2,
                    h - bottomRightRadius * 2,
                    w,
                    h
            );
            path.arcTo(rectF, 0, 90
            );
            path.close(
            );
            canvas.drawPath(path, roundPaint
            );
        }
    }

    /**
     * Forces a square: the width taken from the parent's spec becomes an exact size for both
     * dimensions. For example, width exactly 300 with height at most 500 measures 300 x 300; an
     * unspecified width gives 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec
        ), getDefaultSize(0, heightMeasureSpec
        )
        );
        int childSize = getMeasuredWidth(
        );
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY
        );

        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec
        );
    }


}
