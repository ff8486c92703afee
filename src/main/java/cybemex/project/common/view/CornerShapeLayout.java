/*
 * Layout that cuts chosen corners of its children to quarter-circle curves, with radii read from
 * XML attributes or set in code. Children are drawn into an offscreen layer. A filled path for
 * each corner with a positive radius is then drawn with DST_OUT, erasing the layer's pixels under
 * it before the layer is composited back. Measuring fixes the layout's own size from the parent's
 * specs and lays the children out inside that exact size.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.R;

/**
 * 圆角布局 值为半径
 */

public class CornerShapeLayout extends RelativeLayout {

    /**
     * Corner radii in pixels; a corner is cut only when its value is above zero.
     */
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    private Paint roundPaint;
    private Paint imagePaint;

    public CornerShapeLayout(Context context) {
        this(context, null
        );
    }

    public CornerShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0
        );
    }

    public CornerShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr
        );
        // Reads the four radii as pixel dimensions; an attribute that is left out gives 0, so that
        // corner stays square.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerShapeLayout, defStyleAttr, 0
        );
        topLeftRadius = a.getDimensionPixelSize(R.styleable.CornerShapeLayout_leftTopRadius, 0
        );
        topRightRadius = a.getDimensionPixelSize(R.styleable.CornerShapeLayout_rightTopRadius, 0
        );
        bottomLeftRadius = a.getDimensionPixelSize(R.styleable.CornerShapeLayout_leftBottomRadius, 0
        );
        bottomRightRadius = a.getDimensionPixelSize(R.styleable.CornerShapeLayout_rightBottomRadius, 0
        );
        // Returns the TypedArray to the system; it must not be read after this call.
        a.recycle();

        roundPaint = new Paint(
        );
        roundPaint.setAntiAlias(true
        );
        roundPaint.setStyle(Paint.Style.FILL
        );
        // DST_OUT keeps destination pixels only where the source is empty, so each corner path
        // leaves transparent pixels behind.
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
        // Offscreen layer, so the erasing paint clears only the children's pixels and not what
        // lies beneath this view, including its own background.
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
        // Composites the cut layer back onto the canvas.
        canvas.restore(
        );
    }

    /**
     * Like the other three setters, this only stores the value. The new radius shows on the next
     * draw, which the setter does not request.
     */
    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    /**
     * With radius r the path goes from (0, r) to (0, 0), then to (r, 0), then along the circle
     * centred at (r, r) back to (0, r). For r = 16 it fills the 16 x 16 corner square minus a
     * quarter disc.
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
     * Same shape at the top right: the circle is centred at (w - r, r) and swept from its
     * rightmost point to its top point.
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
     * The circle is centred at (r, h - r) and swept from its bottom point to its leftmost point.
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
     * The circle is centred at (w - r, h - r) and swept from its rightmost point to its bottom
     * point.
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
     * Takes the full size offered in each dimension and hands it to the children as an exact size,
     * so wrap_content fills the space. For example, at most 400 wide and at most 600 high measures
     * 400 x 600; an unspecified dimension gives 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec
        ), getDefaultSize(0, heightMeasureSpec
        )
        );
        int width = getMeasuredWidth(
        );
        int height = getMeasuredHeight(
        );
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY
        );
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY
        );
        super.onMeasure(widthSpec, heightSpec
        );
    }


}
