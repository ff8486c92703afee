/*
 * Plays room head-decoration frames into an ImageView, with an optional next instance that starts
 * when this one stops. Each frame's bitmap comes from MemoryCache under the frame's local key; on
 * a miss it is decoded from the stream returned by openFrameStream and then cached.
 * openFrameStream is protected, so a subclass can change where frame data comes from without
 * touching the caching logic. The instance listens to itself, so onStop advances the chain, and
 * pause, resume, stopAll and releaseAll propagate through mNext.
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

public class RoomHeadDecorFramesAnim extends BitmapFramesAnim<HeadDecorAnimData.HeadDecorFrame> implements BitmapFramesAnim.BitmapFramesAnimListener {

    private static final String TAG = "RoomHeadDecorFramesAnim";

    /**
     * Animation started after this one stops; null when this is the last link.
     */
    private RoomHeadDecorFramesAnim mNext;

    public RoomHeadDecorFramesAnim(ImageView imageView) {
        super(imageView);
        setListener(this);
    }

    public void setNext(RoomHeadDecorFramesAnim next) {
        this.mNext = next;
    }

    @Override
    public void onFirstFrame() {
        //nothing
    }

    @Override
    protected Bitmap onFrameToBitmap(Context context, HeadDecorAnimData.HeadDecorFrame data) {
        if (data == null) {
            return null;
        }
        String local = data.local;
        Bitmap bitmap = MemoryCache.getInstance().getBitmapFromMemory(local);
        if (bitmap != null) {
            return bitmap;
        }
        String remote = data.remote;
        // Without a remote key a missing bitmap cannot be fetched, so null is returned, as for a
        // null frame.
        if (TextUtils.isEmpty(remote)) {
            return null;
        }
        InputStream stream = null;
        try {
            // Goes through the overridable hook rather than calling EffectsMainFestManager
            // directly, so subclasses decide the source.
            stream = openFrameStream(remote);
            if (stream != null) {
                bitmap = BitmapDecodeUtils.decodeBitmap(stream);
                // Cached under the local key so later requests for the frame skip decoding.
                MemoryCache.getInstance().putBitmapToMemoryCache(local, bitmap);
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
        //nothing
    }

    @Override
    public synchronized void stop() {
        super.stop();
    }

    @Override
    public synchronized void pause() {
        super.pause();
        // Forwarded so the rest of the chain pauses too, including links not yet started.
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
        // Starting mNext here chains the animations: each begins when the previous one stops.
        if (mNext != null) {
            mNext.start();
        }
    }

    public void stopAll() {
        // stop alone leaves later links untouched; the recursion stops them as well.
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
        //nothing
    }

    @Override
    protected Bitmap afterFrameToBitmap(HeadDecorAnimData.HeadDecorFrame data, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    protected Bitmap beforeFrameToBitmap(HeadDecorAnimData.HeadDecorFrame data) {
        return null;
    }

    /**
     * Default source of frame data; override to read from elsewhere.
     */
    protected InputStream openFrameStream(String remote) {
        return EffectsMainFestManager.GetRoomHeadDecorImageInputStream(remote);
    }

}
