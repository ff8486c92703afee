/*
 * Supplies GifDecoder with newly allocated bitmaps and arrays and keeps no pool. Released bitmaps
 * are recycled, while released byte and int arrays are left for the garbage collector.
 */
package cybemex.project.common.effect.gif;

import android.graphics.Bitmap;

final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Recycling frees the pixel memory, so the caller must not draw or reuse this bitmap after
        // handing it back.
        bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(byte[] bytes) {
        // no-op
    }

    @Override
    public void release(int[] ints) {
        // no-op
    }
}
