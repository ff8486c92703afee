/*
 * A Glide bitmap transformation. transform takes a pooled or new ARGB bitmap of the target size
 * and paints the source into a rounded rectangle, using a shader that scales and centres it. It
 * then repaints each unrounded corner as a square with the same shader. updateDiskCacheKey folds
 * the radius and the four corner flags into the key, so each combination is cached separately.
 */
package com.garteria.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crops the source to the output size and rounds the chosen corners with the radius in
 * pixels. All four corners are rounded until setNeedCorner says otherwise.
 */
public class RoundedCornersTransform implements Transformation<Bitmap> {

    /**
     * Taken from Glide at construction. It supplies the output bitmap and also receives it back
     * through the returned resource.
     */
    private BitmapPool mBitmapPool;
    private float radius;
    /**
     * Read both when transforming and when building the cache key, so they should be set before
     * the transformation is handed to Glide.
     */
    private boolean isLeftTop = true, isRightTop = true, isLeftBottom = true, isRightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A non-positive target size falls back to the source's own size.
        int width = outWidth > 0 ? outWidth : source.getWidth();
        int height = outHeight > 0 ? outHeight : source.getHeight();

        Bitmap result = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Alpha is needed so the area outside the rounded corners stays transparent.
        result.setHasAlpha(true);

        // Scale to cover the output, then centre.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(result);
        // Only the rounded rectangle receives shaded pixels, and everything outside it stays as
        // the bitmap's existing pixels.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners that stay square are painted over with plain squares.
        if (!isLeftTop) {
            // Each square is radius by radius and sits in its corner. It draws the same shaded
            // pixels, filling back what the rounding cut away.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!isRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!isLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!isRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Wrapped with the pool, so the bitmap returns to it when Glide releases the resource.
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius and flags are joined as text. A radius of 8 with all corners rounded gives
        // "RoundedCornersTransform8.0truetruetruetrue".
        messageDigest.update(("RoundedCornersTransform" + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom)
                .getBytes(Charset.forName("UTF-8")));
    }
}
