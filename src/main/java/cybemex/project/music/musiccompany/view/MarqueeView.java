/*
 * Text view that always reports itself focused, so TextView's marquee scrolling, which runs only
 * for a focused or selected view, keeps going.
 */
package cybemex.project.music.musiccompany.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Skipping super keeps window focus changes from stopping the marquee.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
    }
}
