/*
 * Plays GIF bytes as a frame animation by driving a GifFramesAnim that draws into this view and
 * reports back through the ThreadFramesAnim.Listener callbacks. Of those callbacks, only start and
 * finish reach the caller, through optional Runnables; pause, resume and stop are just logged. A
 * Task carries what one playback needs, and start(Task) sets up the animator the first time and
 * then loads and starts it. Detaching from the window releases the animator.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import cybemex.project.common.effect.frames.ThreadFramesAnim;
import cybemex.project.common.effect.gif.GifFramesAnim;

public class RoomGifImageView extends AppCompatImageView implements ThreadFramesAnim.Listener {

    private static final String TAG = "RoomGifImageView";

    private GifFramesAnim mGifFramesAnim = new GifFramesAnim(this);

    private Runnable mFinishListener;
    private Runnable mStartListener;

    public RoomGifImageView(Context context) {
        this(context, null);
    }

    public RoomGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishListener(Runnable finishListener) {
        mFinishListener = finishListener;
    }

    public void setStartListener(Runnable startListener) {
        mStartListener = startListener;
    }

    /**
     * A null task is ignored. The animator is initialized and given this view as listener only on
     * the first start; later calls reuse it and just replace the bytes and repeat count.
     */
    public void start(Task task) {
        if (task == null) {
            return;
        }
        if (!mGifFramesAnim.isInit()) {
            mGifFramesAnim.init();
            mGifFramesAnim.setListener(this);
        }
        mGifFramesAnim.setBytes(task.data);
        mGifFramesAnim.setRepeat(task.repeatTime);
        mGifFramesAnim.start();
        mGifFramesAnim.setLastFrameCreator(task.mFrameCreator);
        // A forceEndDuration of zero or less leaves playback to end by its repeat count; a
        // positive one asks the animator to stop after that delay.
        if (task.forceEndDuration > 0) {
            mGifFramesAnim.stopDelay(task.forceEndDuration);
        }
    }

    public void destroy() {
        if (mGifFramesAnim != null) {
            mGifFramesAnim.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart: ");
        if (mStartListener != null) {
            mStartListener.run();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: ");
    }

    @Override
    public void onFinish() {
        Log.i(TAG, "onFinish: ");
        if (mFinishListener != null) {
            mFinishListener.run();
        }
    }

    /**
     * Playback request; the four-argument constructor sets scale, the three-argument one uses 1.0,
     * and mFrameCreator stays null unless assigned directly.
     */
    public static class Task {
        public byte[] data;
        public int repeatTime;
        public long forceEndDuration;
        public float scale = 1.0f;
        public ThreadFramesAnim.FrameCreator mFrameCreator;

        public Task(byte[] data, int repeatTime, long forceEndDuration, float scale) {
            this.data = data;
            this.repeatTime = repeatTime;
            this.forceEndDuration = forceEndDuration;
            this.scale = scale;
        }

        public Task(byte[] data, int repeatTime, long forceEndDuration) {
            this(data, repeatTime, forceEndDuration, 1.0f);
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }
}
