package cybemex.project.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that is never shown on screen but drawn into a picture to share: createBitmap lays it out
 * at the given size and draws it.
 */
public abstract class ShareableView extends FrameLayout {

    public ShareableView(Context context) {
        super(context);
    }

    public ShareableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures and lays the view out at exactly width x height pixels and draws it.
     */
    public Bitmap createBitmap(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lets go of the children (and their pictures) once the bitmap is made.
     */
    public void destroy() {
        removeAllViews();
    }
}
