/*
 * Crops a bitmap to the aspect ratio of the requested output size without rescaling it, so the
 * result keeps the source's pixel density. The crop is centred horizontally. Gravity flags choose
 * the top, bottom or middle vertical band. The result bitmap comes from Glide's pool and is
 * returned wrapped so the pool can take it back.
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
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class OffsetTransform implements Transformation<Bitmap> {

    /**
     * Pool that supplies the output bitmap and receives it again through the returned resource.
     */
    private BitmapPool mBitmapPool;

    /**
     * 这里的意义不在于 x 或 y 上的坐在 dst 矩形上的偏移，而是表示如果要裁减的宽和高大于规定值，择对 x 和 y 值做一定的偏移来裁减多余图片
     */
    public int centerCropGravity;
    /**
     * Vertical source offset from the last transform call. It is overwritten on every call and
     * shared by all requests that use this instance.
     */
    public int drawY;

    public OffsetTransform(Context context, int gravity) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        centerCropGravity = gravity;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int finalWidth, finalHeight;
        // Landscape output. Example: out 400x200 with a 1000x800 source gives scale 0.5, so the
        // crop is 1000x500. That fits in the 800 height and is kept.
        if (outWidth > outHeight) {
            float scale = (float) outHeight / outWidth;
            finalWidth = source.getWidth();
            finalHeight = (int) (source.getWidth() * scale);

            // Too tall for the source. Example: source 1000x400 with out 400x200 gives 1000x500,
            // which is reduced to 400 high and 800 wide. offsetX is then 100.
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            float scale = (float) outWidth / outHeight;
            finalHeight = source.getHeight();
            finalWidth = (int) (source.getHeight() * scale);
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // A square output takes the shorter source side, for example 600x600 from a 1000x600
            // source.
            finalWidth = Math.min(source.getWidth(), source.getHeight());
            finalHeight = finalWidth;
        }

        // TOP is tested first, so FILL_VERTICAL, which contains the bits of both TOP and BOTTOM,
        // keeps the top band. With the 1000x800 source and 500-pixel crop, drawY is 0 for TOP, 300
        // for BOTTOM and 150 otherwise.
        if ((centerCropGravity & Gravity.TOP) == Gravity.TOP) {
            drawY = 0;
        } else if ((centerCropGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            drawY = source.getHeight() - finalHeight;
        } else {
            drawY = (source.getHeight() - finalHeight) / 2;
        }

        Bitmap result = mBitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Horizontal crop is always centred. It is zero whenever the crop spans the full source
        // width.
        int offsetX = (source.getWidth() - finalWidth) / 2;
        int offsetY = drawY;
        if (offsetX != 0 || offsetY != 0) {
            Matrix matrix = new Matrix();
            // The negative translation maps source pixel (offsetX, offsetY) to the result's
            // origin.
            matrix.setTranslate(-offsetX, -offsetY);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rect covers the whole result, and zero radii make the draw fill it as a plain
        // rectangle.
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        //    通过画布画出矩形，并设置好圆角弧度以及画笔
        canvas.drawRoundRect(rectF, 0, 0, paint);
        // Wrapping with the pool lets Glide put the result back into the pool when the resource is
        // released.
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
