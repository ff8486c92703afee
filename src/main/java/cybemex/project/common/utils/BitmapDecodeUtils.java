/*
 * Each method wraps one BitmapFactory call and turns an OutOfMemoryError into null, so a caller
 * checks one result instead of catching errors. Streams are read here but not closed, so the
 * caller keeps ownership of them.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes effect frames and pictures; null when the source is missing or not an image.
 * The high-performance forms skip density scaling, so a frame keeps the size it was drawn at.
 */
public class BitmapDecodeUtils {

    public static Bitmap decodeBitmap(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // Only OutOfMemoryError is caught; a stream that is not an image already makes
        // decodeStream return null.
        try {
            return BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Without options, decodeResource scales the bitmap to the screen density, so its pixel size
     * can differ from the stored file's.
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmapHighPerformance(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false, the resource keeps its stored pixel size, whatever density folder
        // it sits in and whatever the screen density is.
        options.inScaled = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmapHighPerformance(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        try {
            // The null argument is the padding rect, so any padding in the image is not reported
            // back.
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
