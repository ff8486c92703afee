/*
 * A ScrollView whose height never exceeds the current screen height divided by limitRate.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garteria.view.ScreenUtils;

public class LimitScrollView extends ScrollView {

    private Context context;
    private int limitRate = 2;//最大高度为屏幕高度的 1/n

    public LimitScrollView(Context context) {
        this(context, null);
    }

    public LimitScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the cap holds whatever the parent offers, while
        // AT_MOST lets shorter content stay shorter; a 1920-pixel screen caps the view at 960.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ScreenUtils.getCurrentScreenHeight() / limitRate, MeasureSpec.AT_MOST));

    }
}
