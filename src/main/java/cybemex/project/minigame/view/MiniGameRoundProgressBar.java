/*
 * Draws a rounded rectangle in inRoundColor and, on top of it, a white arc that sweeps
 * counterclockwise from the top in proportion to the stored progress. setProgress stores the
 * amount left, max minus the value given, and invalidates, so the arc shrinks as progress grows.
 * clear makes onDraw paint nothing until unclear is called and something redraws the view.
 * Subclasses add their own drawing through childDraw.
 */
package cybemex.project.minigame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garteria.view.ScreenUtils;

public class MiniGameRoundProgressBar extends View
{
    protected int roundRadio = ScreenUtils.dip2px(6);
    private int roundStroke = ScreenUtils.dip2px(6);
    /**
     * When set, onDraw only fills with transparent and skips the background, the arc and
     * childDraw.
     */
    private boolean isClear = false;
    protected RectF mRoundArea = null;
    protected int mRadioR = 0;

    private Paint paint = new Paint();
    private float roundRadius;
    protected int outRoundColor = Color.parseColor("#00ffffff");
    protected int inRoundColor = Color.parseColor("#bb000000");

    private int roundProgressColor = outRoundColor;
    private int max = 100;
    private int progress = 0;

    private Paint bgPaint = new Paint();

    public MiniGameRoundProgressBar(Context context)
    {
        this(context, null);
    }

    public MiniGameRoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MiniGameRoundProgressBar(Context context, AttributeSet attrs,
                                    int defStyle)
    {
        super(context, attrs, defStyle);

        bgPaint.setColor(inRoundColor);
        bgPaint.setStrokeWidth(0);
        bgPaint.setAntiAlias(true);
    }

    public void setRoundRadio(int radio) {
        roundRadio = radio;
    }

    /**
     * Only resets the flag; the view stays blank until the next invalidate, for example from
     * setProgress.
     */
    public void unclear() {
        isClear = false;
    }

    public void clear() {
        isClear = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isClear) {
            canvas.drawColor(Color.TRANSPARENT);//透明色
            return;
        }

        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreY = getHeight() / 2;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundRadio, roundRadio, bgPaint);

        mRadioR = centre - getPaddingLeft();

        // With a width of 100 px, no left padding and a roundStroke of 18 px, mRadioR is 50 and
        // the arc radius is 32, centred in the view.
        roundRadius = mRadioR - roundStroke; // 圆环的半径
        paint.setXfermode(null);
        paint.setStrokeWidth(roundRadius); // 设置圆环的宽度
        paint.setColor(Color.WHITE); // 设置进度的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dip2px(5));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);  //消除锯齿
        mRoundArea = new RectF(centre - roundRadius, centreY - roundRadius, centre + roundRadius, centreY + roundRadius); // 用于定义的圆弧的形状和大小的界限
        // The sweep uses integer maths and is negative. With max 100 and a stored value of 70, it
        // is -252 degrees, starting at 270 (the top) and going counterclockwise.
        if (progress != 0) {
            // 根据进度画圆弧
            canvas.drawArc(mRoundArea, 270, -progress * 360 / max, false, paint);

        }

        // Subclasses receive the arc paint and can read mRoundArea and mRadioR, both refreshed
        // earlier in this call.
        childDraw(canvas,paint);
    }

    protected void childDraw(Canvas canvas, Paint paint) {
    }

    public synchronized int getMax()
    {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max)
    {
        // Negative values throw. Nothing is invalidated here, so the new max takes effect at the
        // next setProgress and redraw.
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress()
    {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, then max minus the value is stored. With max 100,
        // setProgress(30) stores 70, and getProgress then returns 70.
        int max = this.max;
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
            this.progress = max-progress;
            postInvalidate();
        }

    }

}
