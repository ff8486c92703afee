/*
 * Reveals a string one character at a time, with a trailing "_" cursor, on a Handler bound to the
 * thread that created the view. animateText resets the index and schedules mCharacterAdder. Each
 * run shows the next prefix and reposts itself after mDelay until the whole text has been shown.
 * removeAnimation cancels the pending step and jumps straight to the full text. The optional
 * listener hears the start, each step, the natural end and a removal.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 打字机效果
 */

@SuppressWarnings("all")
public class TypeWriterTextView extends AppCompatTextView {

    private final Handler mHandler = new Handler();
    private int mIndex;
    private CharSequence mText = "";
    private long mDelay = 70;
    //text
    private String mPrintingText;
    //listener
    private TypeWriterListener mTypeWriterListener;
    //animating ?
    private boolean animating = false;

    public TypeWriterTextView(Context context) {
        super(context);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A call made while an animation is running is ignored, so new text only takes over after the
     * end or after removeAnimation.
     */
    public void animateText(String text) {
        if (!animating) {
            animating = true;
            mText = text;
            mPrintingText = text;
            mIndex = 0;
            setText("");
            mHandler.removeCallbacks(mCharacterAdder);
            if (mTypeWriterListener != null) mTypeWriterListener.onTypingStart(mPrintingText);
            mHandler.postDelayed(mCharacterAdder, mDelay);
        }
    }

    /**
     * Values outside 20–150 ms are dropped and the previous delay (70 by default) stays; a change
     * applies from the next posted step.
     */
    public void setDelay(int delay) {
        if (delay >= 20 && delay <= 150) {
            mDelay = delay;
        }
    }

    /**
     * 清除打字机效果
     */
    public void removeAnimation() {
        mHandler.removeCallbacks(mCharacterAdder);
        animating = false;
        // onTypingRemoved fires even when no animation was running.
        setText(mPrintingText);
        if (mTypeWriterListener != null) mTypeWriterListener.onTypingRemoved(mPrintingText);
    }

    public void setTypeWriterListener(TypeWriterListener typeWriterListener) {
        this.mTypeWriterListener = typeWriterListener;
    }

    private final Runnable mCharacterAdder = new Runnable() {
        @Override
        public void run() {
            // A step that is still scheduled after the flag is cleared does nothing.
            if (animating) {
                try {
                    // Trace for "abc": the runs show "_", "a_", "ab_", "abc_" with mIndex becoming
                    // 1 to 4. At 4 > 3 the same run ends and shows "abc", so listeners get
                    // positions 1 through 4.
                    setText(mText.subSequence(0, mIndex++) + "_");
                    if (mTypeWriterListener != null)
                        mTypeWriterListener.onCharacterTyped(mPrintingText, mIndex);
                    if (mIndex <= mText.length()) {
                        mHandler.postDelayed(mCharacterAdder, mDelay);
                    } else {
                        if (mTypeWriterListener != null)
                            mTypeWriterListener.onTypingEnd(mPrintingText);
                        animating = false;
                        // The original text is shown as passed in, without the trailing cursor.
                        setText(mText);
                    }
                } catch (Exception e) {
                    // An exception ends the loop, because no further step is posted.
                    e.printStackTrace();
                }
            }
        }
    };

    public interface TypeWriterListener {

        void onTypingStart(String text);

        void onCharacterTyped(String text, int position);

        void onTypingEnd(String text);

        void onTypingRemoved(String text);
    }
}
