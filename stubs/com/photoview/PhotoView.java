// Replacement for the photo viewer com.photoview.PhotoView (no registry serves it): an image view
// that fits its picture, zooms it with two fingers (1x to 4x, around the fingers) and pans a
// zoomed picture with one; reset() goes back to the fitted picture.
package com.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix zoom = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void reset() {
        scale = 1f;
        zoom.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) {
            reset();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The fitted picture (centred inside the view) under the user's zoom, kept from leaving the
     * view's edges.
     */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bounds, view, Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        RectF shown = new RectF(bounds);
        matrix.mapRect(shown);
        float dx = 0, dy = 0;
        if (shown.width() >= view.width()) {
            dx = shown.left > 0 ? -shown.left : (shown.right < view.right ? view.right - shown.right : 0);
        }
        if (shown.height() >= view.height()) {
            dy = shown.top > 0 ? -shown.top : (shown.bottom < view.bottom ? view.bottom - shown.bottom : 0);
        }
        zoom.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
