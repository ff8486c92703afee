/*
 * Clips the image to a rounded rectangle. On each draw it rebuilds the path from the current width
 * and height, clips the canvas to it, lets the image draw, then restores the canvas.
 */
package com.cybemex.lib_tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (8dp).
 */
public class RoundRectImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 8f;

    /**
     * The path and rectangle are reused on every onDraw, so drawing allocates nothing new.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8dp in pixels, for example 24 at density 3.0.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip limited to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
