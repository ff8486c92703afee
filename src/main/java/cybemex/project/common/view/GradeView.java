package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grade of up to five stars. With editable the user sets the grade by tapping a star; with half
 * a grade like 2.5 shows half a star, otherwise it is shown rounded down. A negative grade shows
 * no stars at all.
 */
public class GradeView extends LinearLayout {

    private static final int MAX = 5;
    private static final int ON = Color.parseColor("#FFC531");
    private static final int HALF = Color.parseColor("#FFE39B");
    private static final int OFF = Color.parseColor("#D8D8D8");

    private float mGrade;
    private boolean mHalf;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < MAX; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(20);
            final int grade = i + 1;
            star.setOnClickListener(v -> {
                mGrade = grade;
                refresh();
            });
            star.setClickable(false);
            addView(star);
        }
        refresh();
    }

    public void setGrade(float grade, boolean editable, boolean half) {
        this.mGrade = Math.min(grade, MAX);
        this.mHalf = half;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(editable);
        }
        refresh();
    }

    public float getGrade() {
        return mGrade;
    }

    private void refresh() {
        setVisibility(mGrade < 0 ? INVISIBLE : VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            float left = mGrade - i;
            int color = left >= 1 ? ON : (mHalf && left >= 0.5f ? HALF : OFF);
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }
}
