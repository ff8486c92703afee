/*
 * Draws an optional bitmap over the normal button drawing, centred in the view; setBitmap stores
 * it and requests a redraw.
 */
package com.garteria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A key button that can show a bitmap centred over its text.
 */
public class MaterialButton extends AppCompatButton {
    private Bitmap mBitmap;

    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Without invalidate the new bitmap would not appear until something else redraws the
        // button.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // Centres on the full view size, padding ignored: a 40 px wide bitmap on a 100 px wide
            // button starts at x = 30.
            canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f, null);
        }
    }
}
