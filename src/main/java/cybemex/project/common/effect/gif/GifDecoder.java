package cybemex.project.common.effect.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Decodes a GIF frame by frame (Glide's decoder does the decoding). charge moves to the next frame
 * and says false once the GIF has played repeatTime times over (0 or less: forever).
 */
public class GifDecoder {

    /**
     * Hands out and takes back the bitmaps and buffers the decoder works in.
     */
    public interface BitmapProvider extends com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
    }

    private final StandardGifDecoder mDecoder = new StandardGifDecoder(new SimpleBitmapProvider());
    private int mAdvanced = 0;

    /**
     * Reads the whole GIF; the status is Glide's (0 when it read cleanly).
     */
    public int read(byte[] data) {
        mAdvanced = 0;
        return mDecoder.read(data);
    }

    public int getFrameCount() {
        return mDecoder.getFrameCount();
    }

    public int getDelay(int index) {
        return mDecoder.getDelay(index);
    }

    public boolean charge(int repeatTime) {
        int frames = mDecoder.getFrameCount();
        if (frames <= 0) {
            return false;
        }
        if (repeatTime > 0 && mAdvanced >= frames * repeatTime) {
            return false;
        }
        mDecoder.advance();
        mAdvanced++;
        return true;
    }

    public Bitmap getNextFrame() {
        return mDecoder.getNextFrame();
    }

    public int getNextDelay() {
        return mDecoder.getNextDelay();
    }

    public void clear() {
        mDecoder.clear();
    }
}
