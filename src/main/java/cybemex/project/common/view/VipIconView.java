/*
 * Styles itself in code as small, centred, dark text on a rounded yellow pill, with level 3 shown
 * as V3.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The badge of a user's VIP level, shown as "V" and the level.
 */
public class VipIconView extends AppCompatTextView {

    public VipIconView(Context context) {
        this(context, null);
    }

    public VipIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#5A3A00"));
        setTextSize(10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFD54F"));
        // The corner radius is 8dp in pixels.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        // The 4dp padding is truncated to whole pixels. It is horizontal only, so the height
        // follows the text.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setVipLevel(int level) {
        setText("V" + level);
    }
}
