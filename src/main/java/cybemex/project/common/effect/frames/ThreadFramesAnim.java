/*
 * Runs a frame animation loop on its own HandlerThread and reports lifecycle changes through
 * mUIHandler. init must run first: it creates the worker thread and handler, and post drops every
 * runnable until then. Control methods change state only by posting to the worker, so the flags
 * are written only on that thread. Each run call checks pause, resume and stop in that order
 * before handing drawing to the subclass. Every report runs the subclass hook and then the
 * Listener on mUIHandler.
 */
package cybemex.project.common.effect.frames;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.ImageView;

import com.garteria.PLog;

import java.lang.ref.SoftReference;

import cybemex.project.common.utils.SafeHandler;

public abstract class ThreadFramesAnim implements Runnable {

    private String TAG;

    /**
     * mUIHandler exists from construction; mHandler and mHandlerThread exist only after init.
     */
    private SafeHandler mUIHandler;
    private SafeHandler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * These flags are changed by runnables on the worker thread; isRunning reads mShouldRun from
     * the caller's thread.
     */
    protected boolean mShouldRun = false;
    protected boolean mPause = false;
    protected boolean mResume = false;
    protected boolean mIsInit = false;
    protected int mRepeatTime = 1;
    protected Bitmap mBitmap;
    protected Listener mListener;
    /**
     * Held softly so the animation does not keep the view alive; every use checks for a cleared
     * reference.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;

    public interface Listener {
        void onStart();

        void onPause();

        void onResume();

        void onStop();

        void onFinish();
    }

    public interface FrameCreator {
        long getDuration();

        Bitmap createFrame();
    }

    public ThreadFramesAnim(String tag, ImageView imageView) {
        TAG = tag;
        mSoftReferenceImageView = new SoftReference<>(imageView);
        mUIHandler = new SafeHandler();
    }

    protected abstract void onFramesAnimStart();

    protected abstract void onFramesAnimPause();

    protected abstract void onFramesAnimResume();

    protected abstract void onFramesAnimStop();

    protected abstract void onFramesAnimFinish();

    protected abstract void onFramesAnimRelease();

    protected abstract void onFramesAnimDraw();

    protected final void reportStart() {
        mUIHandler.postSafely(() -> {
            onFramesAnimStart();
            if (mListener != null) {
                mListener.onStart();
            }
        });
    }

    protected final void reportPause() {
        mUIHandler.postSafely(() -> {
            onFramesAnimPause();
            if (mListener != null) {
                mListener.onPause();
            }
        });
    }

    protected final void reportResume() {
        mUIHandler.postSafely(() -> {
            onFramesAnimResume();
            if (mListener != null) {
                mListener.onResume();
            }
        });
    }

    protected final void reportStop() {
        mUIHandler.postSafely(() -> {
            onFramesAnimStop();
            if (mListener != null) {
                mListener.onStop();
            }
        });
    }

    protected final void reportFinish() {
        mUIHandler.postSafely(() -> {
            onFramesAnimFinish();
            ImageView imageView = mSoftReferenceImageView.get();
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            if (mListener != null) {
                mListener.onFinish();
            }
        });
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public boolean isRunning() {
        return mShouldRun;
    }

    public void init() {
        // The thread name joins the tag and hashCode, so tag "Anim" with hashCode 42 gives
        // "Anim42", which tells apart instances that share a tag.
        mHandlerThread = new HandlerThread(TAG + hashCode());
        mHandlerThread.start();
        mHandler = new SafeHandler(mHandlerThread.getLooper());
        mIsInit = true;
    }

    public final boolean isInit() {
        return mIsInit;
    }

    public void setRepeat(int repeat) {
        post(() -> mRepeatTime = repeat);
    }

    public final void start() {
        post(() -> {
            // A second start while running returns here, so only one loop is queued and start is
            // reported once.
            if (mShouldRun) {
                return;
            }
            mShouldRun = true;
            Log.i(TAG, "start: ");
            post(this);
            reportStart();
        });
    }

    public final void stop() {
        Log.i(TAG, "stop: ");
        stopDelay(0);
    }

    protected final void forceNext() {
        post(this);
    }

    /**
     * Kept as one shared instance so stopDelay posts, and run removes, the same runnable. Clearing
     * mShouldRun lets the next run report finish.
     */
    protected Runnable mStopDelay = () -> {
        mShouldRun = false;
        mPause = false;
        mResume = false;
        reportStop();
    };

    public final void stopDelay(long delay) {
        Log.i(TAG, "stopDelay: " + delay);
        // For example, stopDelay(2000) leaves the animation drawing for two more seconds before
        // the flags are cleared.
        post(mStopDelay, delay);
    }

    public final void pause() {
        post(() -> {
            // Only flags change here; the next run reports the pause and returns without drawing.
            mPause = true;
            mResume = false;
        });
    }

    public final void resume() {
        post(() -> {
            mResume = true;
            mPause = false;
            if (mShouldRun) {
                // Removing first means at most one run is queued after a resume, even if the loop
                // was still scheduled.
                remove(this);
                post(this);
            }
        });
    }

    public final void post(Runnable r) {
        post(r, 0);
    }

    public final void post(Runnable r, long delay) {
        // Before init, or once release has been called, runnables are dropped without notice.
        if (!mIsInit) {
            return;
        }
        SafeHandler handler = mHandler;
        if (handler != null) {
            handler.postDelaySafely(r, delay);
        }
    }

    public final void remove(Runnable r) {
        if (!mIsInit) {
            return;
        }
        SafeHandler handler = mHandler;
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    protected final void postUI(Runnable r) {
        postUI(r, 0);
    }

    protected final void postUI(Runnable r, long delay) {
        SafeHandler handler = mUIHandler;
        if (handler != null) {
            handler.postDelaySafely(r, delay);
        }
    }

    @Override
    public void run() {
        // Pause is checked first, so a paused animation neither reports resume nor finishes until
        // it is resumed.
        if (mPause) {
            PLog.i(TAG, "pause is true");
            reportPause();
            return;
        }
        if (mResume) {
            PLog.i(TAG, "resume is true");
            reportResume();
            // Cleared after reporting, so a resume is reported only once.
            mResume = false;
        }
        if (!mShouldRun) {
            PLog.i(TAG, "shouldRun is false");
            reportFinish();
            // Finishing also cancels any delayed stop still pending, so it cannot report stop a
            // second time.
            remove(mStopDelay);
            return;
        }
        // run does not repost itself; keeping the loop going is left to the subclass, for example
        // through forceNext.
        onFramesAnimDraw();
    }

    public void release() {
        Log.i(TAG, "release: ");
        // Cleanup runs on the worker after runnables already queued. mIsInit is cleared at once on
        // the caller's thread, so any post made after release is dropped even before cleanup runs.
        post(() -> {
            mShouldRun = false;
            mPause = false;
            mResume = false;
            mBitmap = null;
            onFramesAnimRelease();
            SafeHandler handler = mUIHandler;
            if (handler != null) {
                handler.release();
            }
            handler = mHandler;
            if (handler != null) {
                handler.release();
            }
            HandlerThread thread = mHandlerThread;
            if (thread != null) {
                // Quitting ends the worker looper; posting works again only after another init.
                thread.quit();
            }
        });
        mIsInit = false;
    }

    /**
     * Calls the view directly, so it belongs on the UI thread, for example via postUI. A null
     * bitmap or a collected view is ignored.
     */
    protected void drawBitmap(Bitmap bitmap) {
        ImageView imageView = mSoftReferenceImageView.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    protected void clearImageView() {
        ImageView imageView = mSoftReferenceImageView.get();
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

}
