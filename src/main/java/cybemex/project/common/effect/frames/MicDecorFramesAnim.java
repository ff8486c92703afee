/*
 * Frame animation for mic decorations that reuses the base playback loop and only supplies frame
 * loading. It provides no ready-made bitmap and no post-processing, and its decoding first checks
 * the memory cache by the frame's local key.
 */
package cybemex.project.common.effect.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.micdecor.MicDecorAnimData;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class MicDecorFramesAnim extends BitmapFramesAnim<MicDecorAnimData.MicDecorFrame> {

    private static final String TAG = "MicDecorFramesAnim";

    public MicDecorFramesAnim(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected Bitmap beforeFrameToBitmap(MicDecorAnimData.MicDecorFrame customFrame) {
        return null;
    }

    @Override
    protected Bitmap onFrameToBitmap(Context context, MicDecorAnimData.MicDecorFrame customFrame) {
        // On a cache miss with a non-empty remote name, decodes the stream from the mic decoration
        // manager, caches the bitmap under the local key, and closes the stream in finally. A null
        // stream, an empty remote name or a null frame gives null, so that step draws nothing.
        if (customFrame != null) {
            String local = customFrame.local;
            Bitmap bitmap = MemoryCache.getInstance().getBitmapFromMemory(local);
            if (bitmap != null) {
                return bitmap;
            }
            String remote = customFrame.remote;
            if (!TextUtils.isEmpty(remote)) {
                InputStream inputStream = null;
                try {
                    inputStream = EffectsMainFestManager.GetMicDecorImageInputStream(remote);
                    if (inputStream == null) {
                        return null;
                    }
                    bitmap = BitmapDecodeUtils.decodeBitmap(inputStream);
                    MemoryCache.getInstance().putBitmapToMemoryCache(local, bitmap);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected Bitmap afterFrameToBitmap(MicDecorAnimData.MicDecorFrame customFrame, Bitmap bitmap) {
        // Returns the decoded bitmap unchanged, so the image set is exactly the one kept in the
        // cache.
        return bitmap;
    }
}
