/*
 * Plays a list of image frames on an ImageView as a timed sequence. A Runnable posted to a
 * main-looper Handler advances an index through the chosen frame range on each tick. It hands the
 * frame to a task that decodes the bitmap on a background pool and sets it on the view from the UI
 * thread, then reposts itself after that frame's duration. The mShouldRun flag, set by start and
 * cleared by stop, is checked on each tick and before a decoded image is shown. Once it is
 * cleared, the next tick empties the frame list and fires the stopped listener, so frames must be
 * added again before another start.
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

import com.garteria.ThreadToolKit;
import com.garteria.UIActuator;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.utils.BitmapDecodeUtils;

public class CoupleFramesAnim implements IFasterAnim {

    private static final String TAG = "CoupleFramesAnim";

    public static CoupleFramesAnim create(ImageView imageView) {
        return new CoupleFramesAnim(imageView);
    }

    public static CoupleFramesAnim create(ImageView imageView, boolean needRepeat) {
        return new CoupleFramesAnim(imageView, needRepeat);
    }

    /**
     * Held softly so the animation does not keep the view alive; when the reference has been
     * cleared, the next tick shuts the sequence down.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;
    private ArrayList<AnimationFrame> mAnimationFrames;
    private Handler mHandler;
    private int mIndex;
    /**
     * Start and end of the played range, both inclusive; -1 means unset, and start() then uses the
     * first and last index of the current list.
     */
    private int mStartIndex = -1;
    private int mEndIndex = -1;
    private boolean mShouldRun;
    private boolean mIsRunning;
    private boolean needRepeat = true;
    /**
     * Last frame whose image was decoded, shared by all decode tasks; a frame identical to it is
     * not decoded again.
     */
    private CustomGiftAnim.CustomAnimFrame mLastFrame = null;
    private FramesSequenceAnimation mFramesSequenceAnimation;


    private CoupleFramesAnim(ImageView imageView) {
        init(imageView);
    }

    private CoupleFramesAnim(ImageView imageView, boolean needRepeat) {
        init(imageView);
        this.needRepeat = needRepeat;
    }

    /**
     * Also runs from each constructor, where mIsRunning is still false so stop is skipped; calling
     * it again replaces the frame list and Handler and resets the index to one before the first
     * frame.
     */
    public void init(ImageView imageView) {
        mAnimationFrames = new ArrayList<>();
        mSoftReferenceImageView = new SoftReference<>(imageView);
        mHandler = new Handler(Looper.getMainLooper());
        if (this.mIsRunning) {
            stop();
        }
        mShouldRun = false;
        mIsRunning = false;
        mIndex = -1;
    }

    /**
     * Every frame gets the same duration, which is later passed to postDelayed and so is in
     * milliseconds; frames are appended after any already added.
     */
    public void addAllFrames(List<CustomGiftAnim.CustomAnimFrame> frames, int duration) {
        for (CustomGiftAnim.CustomAnimFrame frame : frames) {
            mAnimationFrames.add(new AnimationFrame(frame, duration));
        }
    }

    /**
     * Moves the index one step and returns the frame there, or null when the sequence should end.
     * With three frames, range 0..2 and repeat on, index 2 becomes 3, exceeds the end and wraps to
     * 0; with repeat off the index is left at 3 and null is returned.
     */
    private AnimationFrame getNext() {
        mIndex++;
        if (mIndex > mEndIndex) {
            if (needRepeat) {
                mIndex = mStartIndex;
            } else {
                // without repeat, move past the end range so the sequence finishes
                mIndex = mEndIndex + 1;
                return null;
            }
        }
        // Covers a range wider than the list, and an empty list where the end index is -1: the
        // index becomes 0 and 0 >= 0 returns null.
        if (mIndex >= mAnimationFrames.size()) {
            return null;
        }

        return mAnimationFrames.get(mIndex);
    }

    private OnAnimationStoppedListener mOnAnimationStoppedListener;

    private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;

    private OnAnimationFinishListener mOnAnimationFinishListener;

    public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
        this.mOnAnimationStoppedListener = listener;
    }

    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener listener) {
        this.mOnAnimationFrameChangedListener = listener;
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.mOnAnimationFinishListener = listener;
    }

    /**
     * Fills in an unset range from the current list, so frames must be added first; a range set by
     * an earlier call is kept. A pending tick is removed before a new Runnable is posted, so an
     * earlier loop does not keep ticking beside the new one.
     */
    @Override
    public synchronized void start() {
        this.mShouldRun = true;
        if (mStartIndex == -1) {
            mStartIndex = 0;
        }
        if (mEndIndex == -1) {
            mEndIndex = mAnimationFrames.size() - 1;
        }
        if (mFramesSequenceAnimation != null) {
            mHandler.removeCallbacks(mFramesSequenceAnimation);
            mFramesSequenceAnimation = null;
        }
        // One before the start, so the first getNext lands on the start frame.
        this.mIndex = mStartIndex - 1;
        this.mFramesSequenceAnimation = new FramesSequenceAnimation();
        mHandler.post(mFramesSequenceAnimation);
        Log.i(TAG, "start: ");
    }


    /**
     * Sets the inclusive range and repeat mode, then delegates to start(), which resets the index
     * again from the new start.
     */
    public synchronized void start(int startIndex, int endIndex, boolean needRepeat) {
        this.mStartIndex = startIndex;
        this.mEndIndex = endIndex;
        this.needRepeat = needRepeat;
        this.mIndex = startIndex - 1;
        start();
    }

    /**
     * Only clears the flag; the loop notices it on its next tick or when a decoded image arrives,
     * so one more callback may still run.
     */
    @Override
    public synchronized void stop() {
        this.mShouldRun = false;
        Log.i(TAG, "stop: stop This Anim");
    }

    /**
     * Empties the frames and drops every pending Runnable and message on this Handler, so no
     * further tick runs from it.
     */
    @Override
    public synchronized void release() {
        tryRecycleBitmap();
        mAnimationFrames.clear();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Touches no bitmap itself; it only logs and requests a garbage collection.
     */
    private void tryRecycleBitmap() {
        Log.i(TAG, "onPostExecute: tryRecycleBitmap a bitmap");
        System.gc();
    }


    private class AnimationFrame {

        private AnimationFrame(CustomGiftAnim.CustomAnimFrame frame, int duration) {
            this.mFrame = frame;
            this.mDuration = duration;
        }

        private CustomGiftAnim.CustomAnimFrame mFrame;
        private int mDuration;


        public CustomGiftAnim.CustomAnimFrame getFrame() {
            return mFrame;
        }

        public int getDuration() {
            return mDuration;
        }
    }

    /**
     * Bypasses AsyncTask's own execution: executeTask runs doInBackground on the animation pool
     * and posts onPostExecute to the UI thread itself. Context and Resources are taken from the
     * view at construction.
     */
    private class GetImageDrawableTask extends AsyncTask<CustomGiftAnim.CustomAnimFrame, Void, Drawable> {

        private ImageView mImageView;

        private Context mContext;

        private Resources mResources;

        public GetImageDrawableTask(ImageView imageView) {
            mImageView = imageView;
            mContext = mImageView.getContext();
            mResources = mImageView.getContext().getResources();
        }

        public void executeTask(CustomGiftAnim.CustomAnimFrame frame) {
            ThreadToolKit.postIntoAnimPool(() -> {
                Drawable drawable = doInBackground(frame);
                UIActuator.post(() -> onPostExecute(drawable));
            });
        }

        /**
         * Returns null, leaving the current image in place, in these cases: the frame is null, it
         * is the frame decoded last (compared by identity), it has neither a local nor a remote
         * name, or decoding throws. A local name that resolves to a nonzero resource id is decoded
         * from app resources; otherwise the remote name is opened as a stream.
         */
        @Override
        protected Drawable doInBackground(CustomGiftAnim.CustomAnimFrame... params) {
            try {
                CustomGiftAnim.CustomAnimFrame frame = params[0];
                if (frame == null) {
                    return null;
                }
                if (frame == mLastFrame) {
                    return null;
                }
                if (TextUtils.isEmpty(frame.local) && TextUtils.isEmpty(frame.remote)) {
                    return null;
                }
                int id = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(frame.local);
                if (id != 0) {
                    Bitmap bitmap = BitmapDecodeUtils.decodeBitmap(mContext, id);
                    Drawable drawable = new BitmapDrawable(mResources, bitmap);
                    // Recorded only after decoding returned without throwing, so a frame that
                    // failed is tried again on its next turn.
                    mLastFrame = frame;
                    return drawable;
                }
                InputStream bis = EffectsMainFestManager.GetGiftImageInputStream(frame.remote);
                if (bis != null) {
                    Bitmap bitmap = BitmapDecodeUtils.decodeBitmap(bis);
                    Drawable drawable = new BitmapDrawable(mResources, bitmap);
                    mLastFrame = frame;
                    // Closed after decoding; a failure to close is only logged and the drawable is
                    // still returned.
                    try {
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Skips the image once stopped. The frame-changed listener gets mIndex as read when this
         * runs on the UI thread, which may already be past the decoded frame. The listener is
         * called even when no new drawable was produced.
         */
        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            if (isStop()) {
                return;
            }
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            }
            if (mOnAnimationFrameChangedListener != null) {
                mOnAnimationFrameChangedListener.onAnimationFrameChanged(mIndex);
            }
        }
    }

    private class FramesSequenceAnimation implements Runnable {
        /**
         * Runs only from a tick that finds the animation stopped or the view gone; it empties the
         * frame list, so a later start needs new frames.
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
            if (isStop() || imageView == null) {
                shutdown();
                return;
            }
            mIsRunning = true;
            AnimationFrame frame = getNext();
            // When getNext returns null no tick is reposted. The loop then ends with only the
            // finish listener: mIsRunning stays true and shutdown is not called.
            if (frame != null) {
                new GetImageDrawableTask(imageView).executeTask(frame.getFrame());
                // The next tick is timed from now, not from when decoding finishes, so a slow
                // decode does not delay the schedule.
                mHandler.postDelayed(this, frame.getDuration());
            } else {
                if (mOnAnimationFinishListener != null) {
                    mOnAnimationFinishListener.onAnimationFinish();
                }
            }
        }
    }

    private boolean isStop() {
        return !mShouldRun;
    }

    public interface OnAnimationStoppedListener {
        void onAnimationStopped();
    }

    public interface OnAnimationFrameChangedListener {
        void onAnimationFrameChanged(int index);
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }
}
