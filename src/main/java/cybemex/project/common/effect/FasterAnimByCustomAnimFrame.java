/*
 * Plays a list of gift animation frames on an ImageView that is held through a SoftReference. A
 * main-looper Handler ticks FramesSequenceAnimation, and each tick picks the next frame and starts
 * a GetImageDrawableTask. That task loads the bitmap from MemoryCache by the frame's local key, or
 * else decodes the remote stream and caches it, then sets the image on the main thread. Callers
 * create the player, add frames, then start. stop only clears mShouldRun, and the next tick shuts
 * down by clearing the frames and notifying the stop listener. release also clears the frames and
 * drops pending handler callbacks.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class FasterAnimByCustomAnimFrame implements IFasterAnim {

    private static final String TAG = "FasterAnimByUrl";

    /**
     * Posts every animation tick to the main looper, which is why run and onPostExecute touch the
     * ImageView directly.
     */
    private Handler mHandler;
    private int mIndex;
    private boolean mShouldRun;
    private boolean mIsRunning;
    private SoftReference<ImageView> mSoftReferenceImageView;

    private ArrayList<AnimationFrame> mAnimationFrames;
    private OnAnimationStoppedListener mOnAnimationStoppedListener;
    private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;
    private FramesSequenceAnimation mFramesSequenceAnimation;
    /**
     * When true, playback wraps to the first frame after the last one. When false, it stays on the
     * last frame and keeps ticking until stopped.
     */
    private boolean needRepeat = true;
    /**
     * Holds the last frame that was loaded successfully. A task asked for this same frame returns
     * null, so the last frame is not decoded again while playback holds on it.
     */
    private CustomGiftAnim.CustomAnimFrame mLastFrame = null;

    private Bitmap mRecycleBitmap;

    public static FasterAnimByCustomAnimFrame create(ImageView imageView) {
        return new FasterAnimByCustomAnimFrame(imageView);
    }

    public static FasterAnimByCustomAnimFrame create(ImageView imageView, boolean needRepeat) {
        return new FasterAnimByCustomAnimFrame(imageView, needRepeat);
    }

    private FasterAnimByCustomAnimFrame(ImageView imageView) {
        init(imageView);
        this.mRecycleBitmap = null;
    }

    private FasterAnimByCustomAnimFrame(ImageView imageView, boolean repeat) {
        init(imageView);
        this.mRecycleBitmap = null;
        needRepeat = repeat;
    }

    /**
     * Resets the index to -1, so the first getNext returns frame 0. Each call also makes a new
     * frame list and handler, dropping any frames already added.
     */
    public void init(ImageView imageView) {
        this.mAnimationFrames = new ArrayList<>();
        this.mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
        this.mHandler = new Handler(Looper.getMainLooper());
        if (mIsRunning) {
            stop();
        }
        this.mShouldRun = false;
        this.mIsRunning = false;
        this.mIndex = -1;
    }

    /**
     * Every frame gets the same duration in milliseconds, and it is used as the delay before the
     * following tick. Frames append to the current list, so repeated calls play one after another.
     */
    public void addAllFrames(List<CustomGiftAnim.CustomAnimFrame> list, int duration) {
        for (CustomGiftAnim.CustomAnimFrame frame : list) {
            mAnimationFrames.add(new AnimationFrame(frame, duration));
        }
    }

    /**
     * With three frames and repeat on, the indexes run 0, 1, 2, 0. With repeat off, they run 0, 1,
     * 2, 2, and so on. An empty list returns null in both modes, which makes run shut the
     * animation down.
     */
    private AnimationFrame getNext() {
        mIndex++;
        if (mIndex >= mAnimationFrames.size()) {
            if (needRepeat) {
                mIndex = 0;
            } else {
                mIndex = mAnimationFrames.size() - 1;
            }
        }
        if (mIndex < 0 || mIndex >= mAnimationFrames.size()) return null;
        return mAnimationFrames.get(mIndex);
    }

    public void setOnAnimationStoppedListener(OnAnimationStoppedListener onAnimationStoppedListener) {
        this.mOnAnimationStoppedListener = onAnimationStoppedListener;
    }

    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener onAnimationFrameChangedListener) {
        this.mOnAnimationFrameChangedListener = onAnimationFrameChangedListener;
    }

    /**
     * Setting mShouldRun before the running check lets start undo a stop that the next tick has
     * not yet seen. Only an idle player posts a new sequence runnable.
     */
    @Override
    public synchronized void start() {
        mShouldRun = true;
        if (mIsRunning) return;
        mFramesSequenceAnimation = new FramesSequenceAnimation();
        mHandler.post(mFramesSequenceAnimation);
        Log.i(TAG, "start: ");
    }

    /**
     * Pending ticks stay queued. The next run sees isStop, then shutdown clears the frames and
     * calls the stop listener.
     */
    @Override
    public synchronized void stop() {
        mShouldRun = false;
        Log.i(TAG, "stop: stop This Anim");
    }

    /**
     * Removing all callbacks means any queued tick never runs, so shutdown and the stop listener
     * are not called from here.
     */
    @Override
    public synchronized void release() {
        tryRecycleBitmap();
        mAnimationFrames.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops the reference to the last decoded bitmap and requests garbage collection. The bitmap
     * itself is not recycled here.
     */
    private void tryRecycleBitmap() {
        if (mRecycleBitmap != null && !mRecycleBitmap.isRecycled()) {
            mRecycleBitmap = null;
            Log.i(TAG, "onPostExecute: tryRecycleBitmap a bitmap");
            System.gc();
        }
    }

    private class FramesSequenceAnimation implements Runnable {

        /**
         * Clears the frame list, so start has nothing to play until frames are added again.
         */
        public void shutdown() {
            mIsRunning = false;
            mAnimationFrames.clear();
            if (mOnAnimationStoppedListener != null) {
                mOnAnimationStoppedListener.onAnimationStopped();
            }
        }

        @Override
        public void run() {
            ImageView imageView = mSoftReferenceImageView.get();
            if (!isStop() && imageView != null) {
                mIsRunning = true;
                // Frames advance only while the view is shown; while hidden the tick is checked
                // again after one frame duration.
                if (imageView.isShown()) {
                    AnimationFrame next = getNext();
                    if (next != null) {
                        new GetImageDrawableTask(imageView).execute(next.getFrame());
                        mHandler.postDelayed(this, next.getDuration());
                    } else {
                        shutdown();
                    }
                } else if (!mAnimationFrames.isEmpty()) {
                    // While the view is hidden, the index does not advance. The same check repeats
                    // after the first frame's duration.
                    mHandler.postDelayed(this, mAnimationFrames.get(0).getDuration());
                } else {
                    shutdown();
                }
            } else {
                // This runs when the player was stopped or the soft reference was cleared.
                shutdown();
                return;
            }
        }
    }

    private boolean isStop() {
        return !mShouldRun;
    }

    /**
     * Loads one frame bitmap off the main thread and applies it to the view captured at
     * construction.
     */
    private class GetImageDrawableTask extends AsyncTask<CustomGiftAnim.CustomAnimFrame, Void, Drawable> {

        private ImageView mImageView;
        private Context mContext;
        private Resources mResources;

        public GetImageDrawableTask(ImageView imageView) {
            this.mImageView = imageView;
            this.mContext = imageView.getContext();
            mResources = mImageView.getContext().getResources();
        }

        @Override
        protected Drawable doInBackground(CustomGiftAnim.CustomAnimFrame... frame) {
            try {
                CustomGiftAnim.CustomAnimFrame myFrame = frame[0];
                if (myFrame == null) {
                    return null;
                }
                // The identity check relies on the same CustomAnimFrame object being passed again
                // while a non-repeating playback holds its last frame.
                if (myFrame == mLastFrame) {
                    return null;
                }
                if (TextUtils.isEmpty(myFrame.local) && TextUtils.isEmpty(myFrame.remote)) {
                    return null;
                }
                //第一先读内存
                mRecycleBitmap = MemoryCache.getInstance().getBitmapFromMemory(myFrame.local);
                if (mRecycleBitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mResources, mRecycleBitmap);
                    Log.i(TAG, "doInBackground: use cache resource");
                    mLastFrame = myFrame;
                    return bitmapDrawable;
                }
                // On a cache miss, the remote stream is decoded and stored under the local key.
                // The stream is closed whether or not decoding succeeds.
                InputStream inputStream = EffectsMainFestManager.GetGiftImageInputStream(myFrame.remote);
                if (inputStream != null) {
                    try {
                        mRecycleBitmap = BitmapDecodeUtils.decodeBitmap(inputStream);
                        MemoryCache.getInstance().putBitmapToMemoryCache(myFrame.local, mRecycleBitmap);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mResources, mRecycleBitmap);
                        mLastFrame = myFrame;
                        Log.i(TAG, "doInBackground: use remote resource");
                        Log.i(TAG, "doInBackground: bitmap size "+mRecycleBitmap.getByteCount());
                        return bitmapDrawable;
                    } finally {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any failure yields null, which leaves the previous image on the view.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // A stop that arrives while decoding is still running discards the result.
            if (isStop()) return;
            if (drawable != null) mImageView.setImageDrawable(drawable);
            if (null != mOnAnimationFrameChangedListener) {
                // Reports the index as it stands when this result arrives. Since ticks keep
                // running while tasks decode, this can be a later frame than the one just set.
                mOnAnimationFrameChangedListener.onAnimationFrameChanged(mIndex);
            }
        }
    }

    /**
     * Pairs one frame with the delay in milliseconds before the next tick.
     */
    private class AnimationFrame {

        private CustomGiftAnim.CustomAnimFrame mFrame;
        private int mDuration;

        AnimationFrame(CustomGiftAnim.CustomAnimFrame frame, int duration) {
            mFrame = frame;
            mDuration = duration;
        }

        public CustomGiftAnim.CustomAnimFrame getFrame() {
            return mFrame;
        }

        public int getDuration() {
            return mDuration;
        }
    }

    public interface OnAnimationStoppedListener {
        void onAnimationStopped();
    }

    public interface OnAnimationFrameChangedListener {
        void onAnimationFrameChanged(int frameNumber);
    }


}
