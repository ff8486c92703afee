/*
 * Outlined text: a second TextView, never added to a view tree, draws the same text with a stroked
 * paint behind this view's filled text. Text size, gravity and layout params are copied to it when
 * set, and measure, layout and draw are forwarded by hand so the two renderings line up.
 */
package cybemex.project.common.effect.medal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import cybemex.project.common.view.ShimmerTextView;

/**
 * 带描边的闪光文字
 */

public class MedalTextView extends ShimmerTextView {

    private final TextView borderText;

    public MedalTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        initDefault();
    }

    public MedalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context);
        initDefault();
    }

    public void initDefault() {
        TextPaint tp = borderText.getPaint();
        // A 4 px stroke-only paint draws the outline, white by default.
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        setBorderColor("#FFFFFF");
        borderText.setIncludeFontPadding(false);
        borderText.setTypeface(Typeface.DEFAULT_BOLD);
        borderText.setGravity(getGravity());
    }

    public void setBorderColor(String color) {
        borderText.setTextColor(Color.parseColor(color));
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The null check covers any call that reaches this override before borderText is assigned
        // in the constructor.
        if (borderText != null) {
            borderText.setGravity(gravity);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        borderText.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        borderText.setTextSize(unit, size);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = borderText.getText();
        // Text is copied at measure time because setText is not overridden; a change also triggers
        // a redraw.
        if (text == null || !text.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the filled text over it.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
