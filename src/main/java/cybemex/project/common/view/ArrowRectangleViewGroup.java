/*
 * A container that stacks its children vertically inside a rounded rectangle and draws a
 * triangular arrow at one of eight spots, each a side plus an end of that side. XML attributes set
 * arrow size, corner radius, fill colour, offset and direction, and setters change them later.
 * onMeasure adds room for the arrow and corners to the children's size. onLayout then moves the
 * children away from the arrow side. dispatchDraw paints the rectangle, the arrow and an optional
 * outline, then lets the children draw on top. generateLayoutParams supplies the
 * MarginLayoutParams that onMeasure's cast depends on.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.R;

public class ArrowRectangleViewGroup extends ViewGroup {

    /**
     * mArrowDirection should hold one of these eight values. With any other value, onMeasure
     * reserves no arrow room, onLayout places no children, and dispatchDraw draws no shape.
     */
    public static final int ARROW_LEFT_TOP = 3;//箭头在左上方
    public static final int ARROW_LEFT_BOTTOM = 4;//箭头在左下方
    public static final int ARROW_RIGHT_TOP = 5;//箭头在右上方
    public static final int ARROW_RIGHT_BOTTOM = 6;//箭头在右下方
    public static final int ARROW_BOTTOM_RIGHT = 7;//箭头在下方向右偏
    public static final int ARROW_BOTTOM_LEFT = 8;//箭头在下方向左偏
    public static final int ARROW_TOP_RIGHT = 1;//箭头在上方向右偏
    public static final int ARROW_TOP_LEFT = 2;//箭头在上方向左偏
    private int mArrowWidth = 40;//单位：px
    private int mArrowHeight = 20;
    /**
     * The corner radius is also used as spacing: onMeasure adds the full radius, and onLayout
     * shifts rows by half of it.
     */
    private int mRadius = 18;
    private int mBackgroundColor = Color.WHITE;
    /**
     * Measured from the end named by the direction. TOP_LEFT and BOTTOM_LEFT count from the left
     * edge, TOP_RIGHT and BOTTOM_RIGHT from the right edge, LEFT_TOP and RIGHT_TOP from the top,
     * and LEFT_BOTTOM and RIGHT_BOTTOM from the bottom.
     */
    private int mArrowOffset = 0;
    private int mArrowDirection = ARROW_TOP_RIGHT;
    /**
     * The three stroke fields are read only in dispatchDraw. Their setters neither redraw nor
     * relayout, so a change shows at the next draw.
     */
    private boolean needStroke = false;
    private int strokeWidth = 0;
    private int strokeColor = Color.WHITE;

    public void setNeedStroke(boolean needStroke) {
        this.needStroke = needStroke;
    }

    /**
     * Triggers a redraw only. The space onMeasure reserves for the arrow changes at the next
     * measure pass.
     */
    public void setArrowHeight(int arrowHeight) {
        this.mArrowHeight = arrowHeight;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public ArrowRectangleViewGroup(Context context) {
        this(context, null);
    }

    public ArrowRectangleViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowRectangleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loop visits only attributes actually set in XML or style, so every other field keeps
        // its default above.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowRectangleViewGroup, defStyleAttr, 0);
        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.ArrowRectangleViewGroup_arrow_width) {
                mArrowWidth = array.getDimensionPixelSize(attr, mArrowWidth);
            } else if (attr == R.styleable.ArrowRectangleViewGroup_arrow_height) {
                mArrowHeight = array.getDimensionPixelSize(attr, mArrowHeight);
            } else if (attr == R.styleable.ArrowRectangleViewGroup_rectangle_radius) {
                mRadius = array.getDimensionPixelSize(attr, mRadius);
            } else if (attr == R.styleable.ArrowRectangleViewGroup_background_color) {
                mBackgroundColor = array.getColor(attr, mBackgroundColor);
            } else if (attr == R.styleable.ArrowRectangleViewGroup_arrow_offset) {
                mArrowOffset = array.getDimensionPixelSize(attr, mArrowOffset);
            } else if (attr == R.styleable.ArrowRectangleViewGroup_arrow_direction) {
                mArrowDirection = array.getInt(attr, mArrowDirection);

            }
        }
        // The TypedArray goes back to a shared pool and must not be read after this call.
        array.recycle();
    }

    /**
     * Stores the colour used for the rectangle, arrow and cover line instead of setting the view's
     * background drawable. postInvalidate can be called off the UI thread.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        postInvalidate();
    }

    /**
     * Direction decides where onMeasure adds arrow room and how onLayout shifts children, so a
     * full layout pass is requested.
     */
    public void setArrowDirection(int arrowDirection) {
        mArrowDirection = arrowDirection;
        requestLayout();
    }

    public void setArrowOffset(int offset) {
        mArrowOffset = offset;
        requestLayout();
    }

    /**
     * Widths take the widest child, heights add up, and GONE children are skipped. The measure
     * specs are not used to clamp the result. Example with two 100x30 children and defaults:
     * TOP_RIGHT gives 100 x (60+20+18) = 100x98, and LEFT_TOP gives (100+20+18) x (60+18) =
     * 138x78.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Every child must carry MarginLayoutParams. generateLayoutParams provides them for
            // children inflated from XML.
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            if (view.getVisibility() != GONE) {
                // measureChild does not subtract margins from the available space. Margins are
                // only added to the totals below.
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, view.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                height = height + view.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }
        }
        switch (mArrowDirection) {
            case ARROW_LEFT_TOP:
            case ARROW_LEFT_BOTTOM:
            case ARROW_RIGHT_BOTTOM:
            case ARROW_RIGHT_TOP:
                width = width + mArrowHeight + mRadius;
                height = height + mRadius;
                break;
            case ARROW_TOP_LEFT:
            case ARROW_TOP_RIGHT:
            case ARROW_BOTTOM_RIGHT:
            case ARROW_BOTTOM_LEFT:
                height = height + mArrowHeight + mRadius;
                break;
        }
        width = width + getPaddingLeft() + getPaddingRight();
        height = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Children are placed in this view's own coordinates, not the parent's.
        r = r - l;
        b = b - t;
        l = 0;
        t = 0;
        View childView = null;
        int offset = 0;
        switch (mArrowDirection) {
            case ARROW_TOP_LEFT:
            case ARROW_TOP_RIGHT:
                offset = mArrowHeight + mRadius / 2;
                // Each row spans the full width. Its top is offset + i × this child's own height,
                // so rows abut only when all children share one height. Example with defaults:
                // offset = 20 + 18/2 = 29, so the second 30px child spans 59 to 89.
                for (int i = 0, j = count; i < j; i++) {
                    childView = getChildAt(i);
                    childView.layout(l, offset + t + i * childView.getMeasuredHeight(), r, offset + t + childView.getMeasuredHeight() + i * childView.getMeasuredHeight());
                }
                break;
            case ARROW_LEFT_TOP:
            case ARROW_LEFT_BOTTOM:
                offset = mArrowHeight + mRadius / 2;
                // Left arrows push the children's left edge right by the arrow height plus half
                // the radius. Vertically, rows start half a radius down.
                for (int i = 0, j = count; i < j; i++) {
                    childView = getChildAt(i);
                    childView.layout(l + offset, mRadius / 2 + i * childView.getMeasuredHeight(), r, mRadius / 2 + childView.getMeasuredHeight() + i * childView.getMeasuredHeight());
                }
                break;
            case ARROW_RIGHT_TOP:
            case ARROW_RIGHT_BOTTOM:
                offset = mArrowHeight + mRadius / 2;
                // Right arrows pull the children's right edge in by the same offset, leaving the
                // arrow strip on the right free.
                for (int i = 0, j = count; i < j; i++) {
                    childView = getChildAt(i);
                    childView.layout(l, mRadius / 2 + i * childView.getMeasuredHeight(), r - offset, mRadius / 2 + childView.getMeasuredHeight() + i * childView.getMeasuredHeight());
                }
                break;
            case ARROW_BOTTOM_RIGHT:
            case ARROW_BOTTOM_LEFT:
                offset = mArrowHeight + mRadius / 2;
                for (int i = 0, j = count; i < j; i++) {
                    childView = getChildAt(i);
                    int top = mRadius / 2 + i * childView.getMeasuredHeight();
                    int bottom = mRadius / 2 + childView.getMeasuredHeight() + i * childView.getMeasuredHeight();
                    // The bottom is clamped so no row reaches into the arrow strip. Example: b =
                    // 98 with defaults gives a limit of 98 - 29 = 69, so a second 30px row (39 to
                    // 69) just fits.
                    if (bottom >= b - offset) {
                        bottom = b - offset;
                    }
                    childView.layout(l, top, r, bottom);
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing goes through a software layer, so the Porter-Duff modes set below are applied by
        // the software renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setColor(mBackgroundColor);


        //重叠方式为：Dst为之前所画图形，Src为之后所画图形
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        Paint trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(mBackgroundColor);
        trianglePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Paint strokePaint = null;
        if (needStroke) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setAntiAlias(true);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            strokePaint.setStrokeWidth(strokeWidth);
        }
        // The rectangle is inset by half the stroke width on each edge so a centred outline stays
        // inside the view. The arrow side is also pulled in by mArrowHeight. Integer division
        // rounds down; for example stroke 5 gives an inset of 2. Example: a 100x98 view with TOP
        // arrow and stroke 4 gives the rect (2, 22, 98, 96).
        RectF rectF = null;
        switch (mArrowDirection) {
            case ARROW_TOP_LEFT:
            case ARROW_TOP_RIGHT:
                rectF = new RectF(0 + strokeWidth / 2, mArrowHeight + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                canvas.drawRoundRect(rectF, mRadius, mRadius, roundPaint);
                if (needStroke) {
                    RectF rectF1 = new RectF(0 + strokeWidth / 2, mArrowHeight + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                    canvas.drawRoundRect(rectF1, mRadius, mRadius, strokePaint);
                }
                break;
            case ARROW_LEFT_TOP:
            case ARROW_LEFT_BOTTOM:
                rectF = new RectF(mArrowHeight + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                canvas.drawRoundRect(rectF, mRadius, mRadius, roundPaint);
                if (needStroke) {
                    RectF rectF1 = new RectF(mArrowHeight + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                    canvas.drawRoundRect(rectF1, mRadius, mRadius, strokePaint);
                }
                break;
            case ARROW_RIGHT_TOP:
            case ARROW_RIGHT_BOTTOM:
                rectF = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                canvas.drawRoundRect(rectF, mRadius, mRadius, roundPaint);
                if (needStroke) {
                    RectF rectF1 = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                    canvas.drawRoundRect(rectF1, mRadius, mRadius, strokePaint);
                }
                break;
            case ARROW_BOTTOM_LEFT:
            case ARROW_BOTTOM_RIGHT:
                rectF = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - mArrowHeight - strokeWidth / 2);
                canvas.drawRoundRect(rectF, mRadius, mRadius, roundPaint);
                if (needStroke) {
                    RectF rectF1 = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - mArrowHeight - strokeWidth / 2);
                    canvas.drawRoundRect(rectF1, mRadius, mRadius, strokePaint);
                }
                break;
        }

        // trianglePath has its base on the rectangle edge and its apex mArrowHeight outside it.
        // lineCover is a segment along that base, inset by strokeWidth at each end, painted in the
        // fill colour later to hide the outline where the arrow meets the rectangle.
        Path trianglePath = new Path();
        Path lineCover = new Path();
        switch (mArrowDirection) {
            case ARROW_TOP_LEFT:
                // Example with offset 10, width 40, height 20 and stroke 4: the base runs from
                // (10,22) to (50,22), the apex is at (30,2), and the cover runs from x=14 to x=46
                // at y=22.
                trianglePath.moveTo(0 + mArrowOffset, (mArrowHeight + 0 + strokeWidth / 2));
                trianglePath.lineTo(0 + mArrowOffset + mArrowWidth / 2, (mArrowHeight + 0 + strokeWidth / 2 - mArrowHeight));
                trianglePath.lineTo(0 + mArrowOffset + mArrowWidth, (mArrowHeight + 0 + strokeWidth / 2));
                trianglePath.close();
                lineCover.moveTo(0 + mArrowOffset + strokeWidth, (mArrowHeight + 0 + strokeWidth / 2));
                lineCover.lineTo(0 + mArrowOffset + mArrowWidth - strokeWidth, (mArrowHeight + 0 + strokeWidth / 2));
                lineCover.close();
                break;
            case ARROW_TOP_RIGHT:
                trianglePath.moveTo(getMeasuredWidth() - mArrowOffset, (mArrowHeight + 0 + strokeWidth / 2));
                trianglePath.lineTo(getMeasuredWidth() - mArrowOffset - mArrowWidth / 2, (mArrowHeight + 0 + strokeWidth / 2 - mArrowHeight));
                trianglePath.lineTo(getMeasuredWidth() - mArrowOffset - mArrowWidth, (mArrowHeight + 0 + strokeWidth / 2));
                trianglePath.close();
                lineCover.moveTo(getMeasuredWidth() - mArrowOffset - strokeWidth, (mArrowHeight + 0 + strokeWidth / 2));
                lineCover.lineTo(getMeasuredWidth() - mArrowOffset - mArrowWidth + strokeWidth, (mArrowHeight + 0 + strokeWidth / 2));
                lineCover.close();
                break;
            case ARROW_LEFT_TOP:
                trianglePath.moveTo((mArrowHeight + 0 + strokeWidth / 2), 0 + mArrowOffset);
                trianglePath.lineTo((mArrowHeight + 0 + strokeWidth / 2 - mArrowHeight), 0 + mArrowOffset + mArrowWidth / 2);
                trianglePath.lineTo((mArrowHeight + 0 + strokeWidth / 2), 0 + mArrowOffset + mArrowWidth);
                trianglePath.close();
                lineCover.moveTo((mArrowHeight + 0 + strokeWidth / 2), 0 + mArrowOffset + strokeWidth);
                lineCover.lineTo((mArrowHeight + 0 + strokeWidth / 2), 0 + mArrowOffset + mArrowWidth - strokeWidth);
                lineCover.close();
                break;
            case ARROW_LEFT_BOTTOM:
                trianglePath.moveTo((mArrowHeight + 0 + strokeWidth / 2), getMeasuredHeight() - mArrowOffset);
                trianglePath.lineTo((mArrowHeight + 0 + strokeWidth / 2 - mArrowHeight), getMeasuredHeight() - mArrowOffset - mArrowWidth / 2);
                trianglePath.lineTo((mArrowHeight + 0 + strokeWidth / 2), getMeasuredHeight() - mArrowOffset - mArrowWidth);
                trianglePath.close();
                lineCover.moveTo((mArrowHeight + 0 + strokeWidth / 2), getMeasuredHeight() - mArrowOffset - strokeWidth);
                lineCover.lineTo((mArrowHeight + 0 + strokeWidth / 2), getMeasuredHeight() - mArrowOffset - mArrowWidth + strokeWidth);
                lineCover.close();
                break;
            case ARROW_RIGHT_TOP:
                // Unlike the other side cases, the y values here also include half the stroke
                // width.
                trianglePath.moveTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, 0 + mArrowOffset + strokeWidth / 2);
                trianglePath.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2 + mArrowHeight, 0 + mArrowOffset + mArrowWidth / 2 + strokeWidth / 2);
                trianglePath.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, 0 + mArrowOffset + mArrowWidth + strokeWidth / 2);
                trianglePath.close();
                lineCover.moveTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, 0 + mArrowOffset + strokeWidth / 2 + strokeWidth);
                lineCover.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, 0 + mArrowOffset + strokeWidth / 2 + mArrowWidth - strokeWidth);
                lineCover.close();
                break;
            case ARROW_RIGHT_BOTTOM:
                trianglePath.moveTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - mArrowOffset);
                trianglePath.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2 + mArrowHeight, getMeasuredHeight() - mArrowOffset - mArrowWidth / 2);
                trianglePath.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - mArrowOffset - mArrowWidth);
                trianglePath.close();
                lineCover.moveTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - mArrowOffset - strokeWidth);
                lineCover.lineTo(getMeasuredWidth() - mArrowHeight - strokeWidth / 2, getMeasuredHeight() - mArrowOffset - mArrowWidth + strokeWidth);
                lineCover.close();
                break;
            case ARROW_BOTTOM_RIGHT:
                // Here the base y is a further strokeWidth above the rectangle's bottom edge. The
                // cover line reaches strokeWidth past each base corner rather than stopping inside
                // them.
                trianglePath.moveTo(getMeasuredWidth() - mArrowWidth - mArrowOffset, getMeasuredHeight() - mArrowHeight - strokeWidth - strokeWidth / 2);
                trianglePath.lineTo(getMeasuredWidth() - mArrowWidth - mArrowOffset + mArrowWidth / 2, getMeasuredHeight() - strokeWidth - strokeWidth / 2);
                trianglePath.lineTo(getMeasuredWidth() - mArrowWidth - mArrowOffset + mArrowWidth, getMeasuredHeight() - mArrowHeight - strokeWidth - strokeWidth / 2);
                trianglePath.close();
                lineCover.moveTo(getMeasuredWidth() - mArrowWidth - mArrowOffset - strokeWidth, getMeasuredHeight() - mArrowHeight - strokeWidth - strokeWidth / 2);
                lineCover.lineTo(getMeasuredWidth() - mArrowWidth - mArrowOffset + mArrowWidth + strokeWidth, getMeasuredHeight() - mArrowHeight - strokeWidth - strokeWidth / 2);
                lineCover.close();
                break;
            case ARROW_BOTTOM_LEFT:
                trianglePath.moveTo(0 + mArrowOffset, (getMeasuredHeight() - mArrowHeight - strokeWidth / 2));
                trianglePath.lineTo(0 + mArrowOffset + mArrowWidth / 2, getMeasuredHeight() - strokeWidth / 2);
                trianglePath.lineTo(0 + mArrowOffset + mArrowWidth, getMeasuredHeight() - mArrowHeight - strokeWidth / 2);
                trianglePath.close();
                lineCover.moveTo(0 + mArrowOffset + strokeWidth, getMeasuredHeight() - mArrowHeight - strokeWidth / 2);
                lineCover.lineTo(0 + mArrowOffset + mArrowWidth - strokeWidth, getMeasuredHeight() - mArrowHeight - strokeWidth / 2);
                lineCover.close();
                break;
        }
        // The arrow is filled with SRC_OVER on top of the rectangle, so the two shapes form one
        // shape in the same colour.
        canvas.drawPath(trianglePath, trianglePaint);

        // The arrow is outlined first, then the cover band is painted over its base.
        // FILL_AND_STROKE with strokeWidth turns the two-point path into a band as thick as the
        // outline.
        if (needStroke) {
            trianglePath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(trianglePath, strokePaint);
            Paint lineCoverPaint = new Paint();
            lineCoverPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            lineCoverPaint.setStrokeWidth(strokeWidth);
            lineCoverPaint.setColor(mBackgroundColor);
            lineCoverPaint.setAntiAlias(true);
            lineCoverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawPath(lineCover, lineCoverPaint);
        }
        // Children are drawn last, so they appear above the background shape.
        super.dispatchDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
