/*
 * Plays a decoded GIF in an ImageView, one frame per draw step, and reposts itself after each
 * frame's delay. setBytes and setLastFrameCreator change the decoder and the creator through post,
 * the same queue that reschedules the draw steps. When charge returns false, an optional
 * FrameCreator shows a final frame before stop and forceNext run; without one, playback stops at
 * once.
 */
package cybemex.project.common.effect.gif;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garteria.PLog;

import cybemex.project.common.effect.frames.ThreadFramesAnim;

public class GifFramesAnim extends ThreadFramesAnim {
    private static final String TAG = "GifFramesAnim";

    private GifDecoder gifDecoder;
    private FrameCreator mFrameCreator;

    public GifFramesAnim(ImageView imageView) {
        super(TAG, imageView);
    }

    public void setLastFrameCreator(FrameCreator creator) {
        post(() -> mFrameCreator = creator);
    }

    public void setBytes(byte[] bytes) {
        post(() -> {
            // New bytes are dropped while the animation runs, so the decoder is never swapped
            // mid-playback.
            if (isRunning()) return;
            gifDecoder = new GifDecoder();
            try {
                gifDecoder.read(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed read leaves the decoder null, so each draw step only logs and returns.
                gifDecoder = null;
            }
        });
    }

    @Override
    protected void onFramesAnimDraw() {
        if (gifDecoder == null) {
            PLog.i(TAG, "gifDecoder is null");
            return;
        }
        long startTime = System.currentTimeMillis();
        if (!gifDecoder.charge(mRepeatTime)) {
            PLog.i(TAG, "advance is false");
            if (mFrameCreator != null) {
                drawLastFrame(mFrameCreator);
            } else {
                stop();
                forceNext();
            }
            return;
        }
        try {
            mBitmap = gifDecoder.getNextFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final long toDrawTime = System.currentTimeMillis() - startTime;
        // The final local keeps the UI lambda on this frame even if mBitmap is replaced before it
        // runs.
        final Bitmap frame = mBitmap;
        postUI(() -> drawBitmap(frame));
        // time spent decoding is taken off the frame's delay
        final long delay = gifDecoder.getNextDelay() - toDrawTime;
        PLog.debug(TAG, "delay " + delay);
        // Example: a 100 ms delay with 30 ms spent decoding waits 70 ms, while 120 ms spent
        // decoding gives -20 and is posted with no wait.
        if (delay > 0) {
            post(this, delay);
        } else {
            post(this);
        }
    }

    private void drawLastFrame(FrameCreator creator) {
        if (creator == null) {
            return;
        }
        post(() -> {
            // These flags are set before the mShouldRun check, so they change even when no last
            // frame is drawn.
            mPause = true;
            mResume = false;
            if (!mShouldRun) {
                return;
            }
            try {
                mBitmap = creator.createFrame();
            } catch (Exception e) {
                e.printStackTrace();
                mBitmap = null;
            }
            final long duration = creator.getDuration();
            postUI(() -> {
                clearImageView();
                drawBitmap(mBitmap);
            });
            // A positive duration keeps the last frame shown that long, then clears the view
            // before stopping; otherwise stop follows at once without clearing.
            if (duration > 0) {
                postUI(() -> {
                    clearImageView();
                    stop();
                    forceNext();
                }, duration);
            } else {
                postUI(() -> {
                    stop();
                    forceNext();
                });
            }
            PLog.i(TAG, "drawLastFrame: ");
        });
    }

    @Override
    protected void onFramesAnimFinish() {

    }

    @Override
    protected void onFramesAnimStop() {

    }

    @Override
    protected void onFramesAnimPause() {

    }

    @Override
    protected void onFramesAnimResume() {

    }

    @Override
    protected void onFramesAnimStart() {

    }

    @Override
    protected void onFramesAnimRelease() {
        // The local copy makes the null check and clear use the same reference.
        GifDecoder decoder = gifDecoder;
        if (decoder != null) {
            decoder.clear();
        }
    }
}
