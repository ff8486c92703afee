/*
 * Draws a bitmap resource to the left of a button's text, with the two centred together
 * horizontally. The attribute constructor reads the image, its target size and the image-to-text
 * gap, and each onDraw decodes the bitmap, paints it, then shifts the canvas so the button's own
 * text drawing lands after the image.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.R;
import com.garteria.view.ScreenUtils;

/**
 * 图片，文字按钮
 */

public class ImageTextButton extends AppCompatButton {

    //需要加载的图片资源
    private int imageId;
    //加载图片的宽高
    private int imageWidth;
    private int imageHeight;
    //图片与文字间的距离
    private int imageLeft;

    //图片默认的宽高
    private final static int DEFAULT_IMAGE_SIZE = 30;
    //图片与文字间的默认距离
    private final static int DEFAULT_PADDING = 5;

    public ImageTextButton(Context context) {
        super(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dimensions come back in pixels, with each default converted from dip by
        // ScreenUtils.dip2px, and a missing image gives resource id 0. The one-argument
        // constructor skips all of this and leaves the four fields at zero.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        imageId = typedArray.getResourceId(R.styleable.ImageTextButton_btn_image, 0);
        imageWidth = (int) typedArray.getDimension(R.styleable.ImageTextButton_btn_image_width, ScreenUtils.dip2px(DEFAULT_IMAGE_SIZE));
        imageHeight = (int) typedArray.getDimension(R.styleable.ImageTextButton_btn_image_height, ScreenUtils.dip2px(DEFAULT_IMAGE_SIZE));
        imageLeft = (int) typedArray.getDimension(R.styleable.ImageTextButton_btn_image_text_distance, ScreenUtils.dip2px(DEFAULT_PADDING));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap must be painted and the canvas translated before super.onDraw, so that the
        // text is rendered offset to the right of the image.
        drawBitmap(canvas);
        super.onDraw(canvas);
    }

    private void drawBitmap(Canvas canvas) {
        try {
            Bitmap bitmap = getRequestBitmap();
            // The text width is estimated as text size times character count, so the image and
            // text are centred only approximately.
            float logoLength = bitmap.getWidth() + imageLeft + getTextSize() * getText().length();
            canvas.drawBitmap(bitmap, (getMeasuredWidth() - logoLength) / 2, (getMeasuredHeight() - bitmap.getHeight()) >> 1, new Paint());
            // The shift is (bitmap width + gap) / 2 + gap, because + binds tighter than >>; a
            // 60-pixel bitmap with a 10-pixel gap moves the text by 45.
            canvas.translate((bitmap.getWidth() + imageLeft >> 1) + imageLeft, 0);
        } catch (Exception e) {
            // Any exception while drawing, such as one caused by a null bitmap, also skips the
            // translate, so the text is drawn unshifted.
            e.printStackTrace();
        }
    }

    private Bitmap getRequestBitmap() {
        // Downsampling applies only when both sizes are positive and neither equals the default
        // size. The first decode uses inJustDecodeBounds, so it only fills in the image
        // dimensions.
        if (imageWidth > 0
                && imageHeight > 0
                && imageWidth != ScreenUtils.dip2px(DEFAULT_IMAGE_SIZE)
                && imageHeight != ScreenUtils.dip2px(DEFAULT_IMAGE_SIZE)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), imageId, options);
            //计算图片缩放比例
            options.inSampleSize = calculateSampleSize(options, imageWidth, imageHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(getContext().getResources(), imageId, options);
        } else {
            return BitmapFactory.decodeResource(getContext().getResources(), imageId);
        }
    }

    private int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSamplieSize = 1;
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;

        // Both sides are halved and the factor doubled until both fit. For example, a 400x300
        // image with a 100x100 target goes to 200x150, then to 100x75, giving a factor of 4.
        while (bitmapWidth > width || bitmapHeight > height) {
            bitmapWidth >>= 1;
            bitmapHeight >>= 1;
            inSamplieSize <<= 1;
        }

        return inSamplieSize;
    }

}
