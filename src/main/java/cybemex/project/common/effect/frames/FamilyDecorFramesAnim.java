/*
 * Frame animation for family decorations that can be linked into a chain through setNext. Each
 * instance is its own listener, so when one animation runs out of frames its onStop starts the
 * next. pause and resume pass along the chain automatically, while stopAll and releaseAll walk it
 * explicitly. Frames come from the memory cache by local key, or are decoded from the manifest
 * manager's stream for the remote name and then cached.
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

public class FamilyDecorFramesAnim extends BitmapFramesAnim<HeadDecorAnimData.HeadDecorFrame> implements BitmapFramesAnim.BitmapFramesAnimListener {

    private static final String TAG = "FamilyDecorFramesAnim";

    /**
     * Next animation in the chain. The chain must not loop back on itself, since pause, resume,
     * stopAll and releaseAll follow mNext recursively.
     */
    private FamilyDecorFramesAnim mNext;

    public FamilyDecorFramesAnim(ImageView imageView) {
        super(imageView);
        setListener(this);
    }

    public void setNext(FamilyDecorFramesAnim next) {
        this.mNext = next;
    }

    @Override
    protected Bitmap beforeFrameToBitmap(HeadDecorAnimData.HeadDecorFrame customFrame) {
        return null;
    }

    @Override
    protected Bitmap onFrameToBitmap(Context context, HeadDecorAnimData.HeadDecorFrame customFrame) {
        // A cache hit returns at once. On a miss with a remote name, the stream is decoded, the
        // bitmap is stored under the local key, and the stream is closed in finally. A null stream
        // or an empty remote name gives null, so that frame is not drawn.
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
                    inputStream = EffectsMainFestManager.GetFamilyDecorImageInputStream(remote);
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
    protected Bitmap afterFrameToBitmap(HeadDecorAnimData.HeadDecorFrame customFrame, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public synchronized void stop() {
        super.stop();
    }

    @Override
    public synchronized void pause() {
        super.pause();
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

    public void stopAll() {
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
    public void onStart() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onStop() {
        // Reached from run only when no next frame exists: a non-repeating list has run out, or
        // the list is empty. stop and release do not trigger it, so a stopped link does not start
        // its successor.
        if (mNext != null) {
            mNext.start();
        }
    }

    @Override
    public void onRelease() {

    }
}
