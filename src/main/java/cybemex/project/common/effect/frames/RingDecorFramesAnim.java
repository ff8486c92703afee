/*
 * Plays ring-decoration frames into an ImageView and can be linked to another instance that starts
 * when this one stops. Bitmaps are looked up in MemoryCache through its head-bitmap methods, keyed
 * by the frame's local key. On a miss they are decoded from the stream
 * EffectsMainFestManager.GetGiftImageInputStream opens for the remote key. Registering itself as
 * listener makes onStop the point where the chain advances, while pause, resume, stopAll and
 * releaseAll recurse through mNext.
 */
package cybemex.project.common.effect.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class RingDecorFramesAnim extends BitmapFramesAnim<HeadDecorAnimData.HeadDecorFrame> implements BitmapFramesAnim.BitmapFramesAnimListener {

    private static final String TAG = "RingDecorFramesAnim";

    /**
     * Next animation in the chain; null marks the last link.
     */
    private RingDecorFramesAnim mNext;

    public RingDecorFramesAnim(ImageView imageView) {
        super(imageView);
        setListener(this);
    }

    public void setNext(RingDecorFramesAnim next) {
        this.mNext = next;
    }

    @Override
    protected Bitmap onFrameToBitmap(Context context, HeadDecorAnimData.HeadDecorFrame data) {
        if (data == null) {
            return null;
        }
        String local = data.local;
        // Uses the head-bitmap lookup and store of MemoryCache, so these frames share that cache
        // rather than the one read by getBitmapFromMemory.
        Bitmap bitmap = MemoryCache.getInstance().getHeadBitmapFromMemory(local);
        if (bitmap != null) {
            return bitmap;
        }
        String remote = data.remote;
        // A cache miss with no remote key cannot be decoded, so the frame yields null.
        if (TextUtils.isEmpty(remote)) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = EffectsMainFestManager.GetGiftImageInputStream(remote);
            if (stream != null) {
                bitmap = BitmapDecodeUtils.decodeBitmap(stream);
                // The bitmap is cached under the local key so the lookup above finds it next time.
                MemoryCache.getInstance().putHeadBytesToMemoryCache(local, bitmap);
                return bitmap;
            } else {
                return null;
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public synchronized void stop() {
        super.stop();
    }

    @Override
    public synchronized void pause() {
        super.pause();
        // Pause and resume are forwarded so every linked animation follows this one.
        if (mNext != null) {
            mNext.pause();
        }
    }

    @Override
    public synchronized void resume() {
        super.resume();
        if (mNext != null) {
            mNext.resume();
        }
    }

    @Override
    public void onStop() {
        // This listener callback is what starts the next link once this one has stopped.
        if (mNext != null) {
            mNext.start();
        }
    }

    public void stopAll() {
        // Plain stop reaches only this instance; stopAll then recurses down the chain.
        stop();
        if (mNext != null) {
            mNext.stopAll();
        }
    }

    @Override
    public synchronized void release() {
        super.release();
    }

    public void releaseAll() {
        release();
        if (mNext != null) {
            mNext.releaseAll();
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    protected Bitmap afterFrameToBitmap(HeadDecorAnimData.HeadDecorFrame data, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    protected Bitmap beforeFrameToBitmap(HeadDecorAnimData.HeadDecorFrame data) {
        return null;
    }
}
