package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garteria.view.ScreenUtils;

public class StrokeTextView extends AppCompatTextView {

    /**
     * A separate TextView with a stroke-only paint; it is never added to a parent, and this view
     * sizes, lays out and draws it by hand.
     */
    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        initDefault();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        initDefault();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        initDefault();
    }
    /*
    * Set borderText string
    */
    public void setBorderText(String text) {
        if (borderText != null) {
            borderText.setText(text);
        }
        setText(text);
    }

    /**
     * Default outline: 1 dp, black, with the gravity this view has at construction time.
     */
    public void initDefault(){
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(ScreenUtils.dip2px(1));
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(Color.parseColor("#000000"));
        borderText.setGravity(getGravity());
    }

    /**
     * Custom outline; strokeWidth is in dp and color is a colour int. Gravity is copied again
     * here, but later gravity changes are not mirrored.
     */
    public void initCustom(int strokeWidth, int color){
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(ScreenUtils.dip2px(strokeWidth));
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(color);
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is synced into the outline during measure, so a plain setText reaches the outline
        // on the next measure pass.
        CharSequence text = borderText.getText();

        if (null == text || !text.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The outline is measured with the same specs, so both views wrap the same text at the
        // same width.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the normal text on top, so the fill covers the inner half
        // of the stroke.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
