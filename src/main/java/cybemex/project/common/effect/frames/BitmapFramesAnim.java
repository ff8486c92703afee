/*
 * Plays a list of frames into an ImageView by posting itself to a Handler at a fixed interval.
 * Each run advances the frame index. If the index did not move, the stored bitmap is redrawn.
 * Otherwise a bitmap comes ready from beforeFrameToBitmap, or onFrameToBitmap decodes it on the
 * anim pool and the draw is then posted. start, pause, resume, stop and release only change the
 * shared flags, and run reads them on its next step; subclasses supply the three conversion hooks.
 */
package cybemex.project.common.effect.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.garteria.ThreadToolKit;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Objects;

public abstract class BitmapFramesAnim<CustomFrame> implements Runnable {

    private final static String TAG = "BitmapFramesAnim";

    /**
     * mIndex starts at -1 so the first getNext call yields frame 0. mLastIndex keeps the value
     * from before each advance, which shows when a step did not move.
     */
    private int mIndex = -1;
    private int mLastIndex = -1;
    private long mInterval = 0;
    private boolean mIsRepeat = false;
    private boolean mShouldRun = false;
    private boolean mPause = false;
    private boolean mSingleFrames = false;
    private boolean mIsFirstFrame = true;

    private Handler mUIHandler;
    private List<CustomFrame> mCustomFrames;
    private BitmapFramesAnimListener mListener;
    /**
     * The soft reference lets the view be collected; once it is cleared, the next run releases the
     * animation.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;
    private Bitmap mBitmap;

    public BitmapFramesAnim(ImageView imageView) {
        mSoftReferenceImageView = new SoftReference<>(imageView);
        mUIHandler = new Handler();
    }

    public void setListener(BitmapFramesAnimListener listener) {
        this.mListener = listener;
    }

    public void setFrames(List<CustomFrame> frames) {
        this.mCustomFrames = frames;
        if (frames != null && frames.size() == 1) {
            mSingleFrames = true;
        }
    }

    public void setRepeat(boolean repeat) {
        this.mIsRepeat = repeat;
    }

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    public boolean isRunning() {
        return mShouldRun;
    }

    /**
     * Returns at once if already running. Otherwise it removes any queued step before posting one,
     * so a single step chain exists, and it resets the first-frame flag so that onFirstFrame fires
     * again.
     */
    public synchronized void start() {
        if (mShouldRun) return;
        mShouldRun = true;
        mIsFirstFrame = true;
        mUIHandler.removeCallbacks(this);
        mUIHandler.post(this);
        Log.i(TAG, "start: " + this.hashCode());
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * Only clears the flag. The next queued run sees it false and calls release, which fires
     * onRelease and clears the frame list.
     */
    public synchronized void stop() {
        mShouldRun = false;
        Log.i(TAG, "stop: " + this.hashCode());
    }

    public synchronized void pause() {
        mPause = true;
    }

    /**
     * A paused step returns without posting again, so resume must post a fresh step to restart the
     * chain while the animation is still running.
     */
    public synchronized void resume() {
        mPause = false;
        if (mShouldRun) {
            mUIHandler.removeCallbacks(this);
            mUIHandler.post(this);
        }
    }

    /**
     * Clears the caller's frame list in place and drops the listener after notifying it. A later
     * start would then find an empty list and end at once.
     */
    public synchronized void release() {
        Log.i(TAG, "release: " + this.hashCode());
        stop();
        if (mListener != null) {
            mListener.onRelease();
        }
        mBitmap = null;
        mListener = null;
        mUIHandler.removeCallbacksAndMessages(null);
        if (mCustomFrames != null) {
            mCustomFrames.clear();
        }
    }


    @Override
    public void run() {
        ImageView imageView = mSoftReferenceImageView.get();
        if (imageView == null) {
            release();
            return;
        }
        if (!mShouldRun) {
            release();
            return;
        }
        if (mPause) {
            return;
        }
        mLastIndex = mIndex;
        CustomFrame customFrame = getNext();
        if (customFrame == null) {
            if (mListener != null) {
                mListener.onStop();
            }
            release();
            return;
        }
        boolean handle = false;
        // The index stays put when a single frame repeats (0 goes to 1 and wraps back to 0), or
        // after the hidden single-frame path restores it. In those cases the stored bitmap is
        // redrawn instead of being decoded again.
        if (mLastIndex == mIndex && mIndex != -1) {
            drawBitmap(imageView, mBitmap);
            handle = true;
        }
        // While the view is hidden nothing is drawn, but the index still advances, so hidden
        // frames are skipped rather than delayed. A single frame is not skipped: its step is
        // posted again until the view shows.
        if (!handle && imageView.isShown()) {
            Bitmap beforeBitmap = beforeFrameToBitmap(customFrame);
            mBitmap = beforeBitmap;
            if (beforeBitmap != null) {
                drawBitmap(imageView, beforeBitmap);
            } else {
                new BitmapAsyncTask(imageView, customFrame).start();
            }
        } else if (!handle && mSingleFrames) {
            mIndex = mLastIndex;
            mUIHandler.postDelayed(this, mInterval);
        }
        // A list of more than one frame always reschedules here. A single frame reschedules only
        // on the hidden path above, so once it is drawn it stays.
        if (!mSingleFrames) {
            mUIHandler.postDelayed(this, mInterval);
        }
    }

    private void drawBitmap(ImageView imageView, Bitmap bitmap) {
        mUIHandler.post(() -> {
            if (imageView != null && bitmap != null && isRunning()) {
                imageView.setImageBitmap(bitmap);
                if (mIsFirstFrame) {
                    mIsFirstFrame = false;
                    if (mListener != null)  {
                        mListener.onFirstFrame();
                    }
                }
            }
        });
    }

    /**
     * Draw path for bitmaps decoded off the posting thread. afterFrameToBitmap lets the subclass
     * transform the bitmap just before it is set.
     */
    private void drawBitmap(ImageView imageView, Bitmap bitmap, CustomFrame customFrame) {
        mUIHandler.post(() -> {
            if (imageView != null && bitmap != null && customFrame != null && isRunning()) {
                imageView.setImageBitmap(afterFrameToBitmap(customFrame, bitmap));
                if (mIsFirstFrame) {
                    mIsFirstFrame = false;
                    if (mListener != null)  {
                        mListener.onFirstFrame();
                    }
                }
            }
        });
    }

    /**
     * Advances before the bounds check. Past the end it wraps to 0 when repeating, or returns
     * null, which run treats as the end of the animation. An empty list gives null, and a null
     * list throws.
     */
    private CustomFrame getNext() {
        Objects.requireNonNull(mCustomFrames, "frames is null");
        ++mIndex;
        if (mCustomFrames.isEmpty()) {
            return null;
        }
        if (mIndex >= mCustomFrames.size()) {
            if (mIsRepeat) {
                mIndex = 0;
            } else {
                return null;
            }
        }
        return mCustomFrames.get(mIndex);
    }

    protected abstract Bitmap onFrameToBitmap(Context context, CustomFrame customFrame);

    protected abstract Bitmap afterFrameToBitmap(CustomFrame customFrame, Bitmap bitmap);

    protected abstract Bitmap beforeFrameToBitmap(CustomFrame customFrame);

    public interface BitmapFramesAnimListener {
        void onStart();
        void onFirstFrame();
        void onStop();
        void onRelease();
    }

    private class BitmapAsyncTask extends AsyncTask<CustomFrame, Void, Bitmap> {

        private ImageView mImageView;
        private CustomFrame mCustomFrame;

        public BitmapAsyncTask(ImageView imageView, CustomFrame frame) {
            this.mImageView = imageView;
            this.mCustomFrame = frame;
        }

        /**
         * Calls doInBackground and onPostExecute directly on the anim pool rather than through
         * AsyncTask execution, so onPostExecute must post its UI work itself.
         */
        public void start() {
            ThreadToolKit.postIntoAnimPool(() -> {
                onPostExecute(doInBackground(mCustomFrame));
            });
        }

        @Override
        protected Bitmap doInBackground(CustomFrame... customFrames) {
            CustomFrame customFrame = customFrames[0];
            if (customFrame == null) {
                return null;
            }
            return onFrameToBitmap(mImageView.getContext(), customFrame);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is stored only while the animation is running, under the object lock, so
            // a decode that finishes late cannot refill mBitmap after release.
            mUIHandler.post(() -> {
                synchronized (BitmapFramesAnim.this) {
                    if (mShouldRun) {
                        mBitmap = bitmap;
                    }
                }
            });
            drawBitmap(mImageView, bitmap, mCustomFrame);
        }
    }
}
