package cybemex.project.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garteria.Environment;

import java.io.ByteArrayOutputStream;

/**
 * Pictures the app saves or shares.
 */
public class ImageUtils {

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A copy of the picture with the watermark drawn in its bottom-left corner and the QR code in
     * its bottom-right corner, each given as a drawable resource; 0 leaves that mark out.
     */
    public static Bitmap decorateBitmapByWatermark(Bitmap source, int watermarkRes, int qrCodeRes) {
        if (source == null || (watermarkRes == 0 && qrCodeRes == 0)) {
            return source;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int margin = result.getWidth() / 30;
        if (watermarkRes != 0) {
            Bitmap mark = BitmapFactory.decodeResource(Environment.GetAppContext().getResources(), watermarkRes);
            if (mark != null) {
                canvas.drawBitmap(mark, margin, result.getHeight() - mark.getHeight() - margin, null);
            }
        }
        if (qrCodeRes != 0) {
            Bitmap code = BitmapFactory.decodeResource(Environment.GetAppContext().getResources(), qrCodeRes);
            if (code != null) {
                canvas.drawBitmap(code, result.getWidth() - code.getWidth() - margin,
                        result.getHeight() - code.getHeight() - margin, null);
            }
        }
        return result;
    }
}
