/*
 * Draws the parsed LRC rows as lines centred on the view, one line height (twice the text size)
 * apart, with mCurrentRow at the vertical centre. seekLrcToTime moves the current row as playback
 * time advances, searching only from mStartPosition onward. setLrc resets both the start position
 * and the current row, so setStartPosition must be called after setLrc.
 */
package cybemex.project.music.musiccompany.lyric.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lyric rows centred on the current one, which is drawn highlighted. The rows before the
 * start position are a header shown until the first timed row is reached.
 */
public class LrcView extends View {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line spacing is twice the text size, so a 15sp text gives a 30sp step between rows.
     */
    private final float mLineHeight;

    private List<LrcRow> mRows;
    private int mStartPosition = 0;
    private int mCurrentRow = 0;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setColor(Color.parseColor("#99FFFFFF"));
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setTextSize(textSize);
        mCurrentPaint.setColor(Color.parseColor("#FFF287"));
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = textSize * 2;
    }

    public void setLrc(List<LrcRow> rows) {
        // The rows are copied, so later changes to the caller's list do not reach the view.
        mRows = rows == null ? null : new ArrayList<>(rows);
        mStartPosition = 0;
        mCurrentRow = 0;
        invalidate();
    }

    public boolean hasLrc() {
        return mRows != null && !mRows.isEmpty();
    }

    public void setStartPosition(int startPosition) {
        mStartPosition = startPosition;
    }

    /**
     * Makes the last row at or after the start position whose time has come the current one; before
     * the first of them the header's first row stays current.
     */
    public void seekLrcToTime(long time) {
        if (!hasLrc()) {
            return;
        }
        int row = 0;
        // Stops at the first row still in the future. For example, with a start position of 2 and
        // row times [0, 0, 3000, 8000], a time of 1000 keeps row 0 and a time of 5000 picks row 2.
        for (int i = mStartPosition; i < mRows.size(); i++) {
            if (mRows.get(i).time > time) {
                break;
            }
            row = i;
        }
        // Redraws only when the row changes, since this is called often with small time steps.
        if (row != mCurrentRow) {
            mCurrentRow = row;
            invalidate();
        }
    }

    public void reset() {
        // Only the current row goes back to 0; the start position and the rows are kept.
        mCurrentRow = 0;
        invalidate();
    }

    public void release() {
        setLrc(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasLrc()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mRows.size(); i++) {
            // Each row is offset by its distance from the current row: with the current row at 2,
            // row 4 sits two line heights below the centre.
            float y = centerY + (i - mCurrentRow) * mLineHeight;
            // Rows more than one line outside the view are skipped.
            if (y < -mLineHeight || y > getHeight() + mLineHeight) {
                continue;
            }
            String content = mRows.get(i).content == null ? "" : mRows.get(i).content;
            canvas.drawText(content, centerX, y, i == mCurrentRow ? mCurrentPaint : mNormalPaint);
        }
    }
}
