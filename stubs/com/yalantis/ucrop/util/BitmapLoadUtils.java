// Replacement for uCrop's com.yalantis.ucrop.util.BitmapLoadUtils (the served build stands on the
// old support library).
package com.yalantis.ucrop.util;

import android.graphics.BitmapFactory;

public class BitmapLoadUtils {

    /**
     * The largest power of two that, dividing the decoded bounds in options, keeps the picture at
     * least as large as the requested size (1 when no size is requested).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
