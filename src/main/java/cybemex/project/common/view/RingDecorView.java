/*
 * Shows a decoration around some content for a type string looked up in the gift manifest, as
 * either a looping frame animation or a static image. setRingDecorate hides the view on an empty
 * type, refreshes the manifest when the type is unknown, and otherwise waits on the handler until
 * this frame has a non-zero size, retrying every 100 ms. Once sized, it creates or reuses an inner
 * RingDecorateImageView that fills the frame. That inner view looks the item up again, chains an
 * optional play-once intro into its repeating frames, and retries every 10 s while the item is
 * missing. While detached, it queues requested types and replays them on attach.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.RNActivityManager;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.effect.frames.RingDecorFramesAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.flutter.Arguments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingDecorView extends FrameLayout {
    private static final String TAG = "RingDecorView";

    private RingDecorateImageView mDecorateImageView;
    private final SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Last type the manifest knew, kept for the delayed retry runnable; it starts empty and is
     * only set after a successful lookup.
     */
    private String mRingDecorAnimMeasureCheckType = "";
    /**
     * Reruns the whole setRingDecorate with the remembered type, so the manifest lookup and the
     * size check both happen again on each retry.
     */
    private final Runnable mRingDecorAnimMeasureCheckRunnable = () -> {
        // 确保父容器已经 measure 完成
        PLog.i(TAG, "RingDecorAnimMeasureCheckRunnable");
        setRingDecorate(mRingDecorAnimMeasureCheckType);
    };

    /**
     * Exposes the type that the pending or latest size retry will use.
     */
    public String getmRingDecorAnimMeasureCheckType() {
        return mRingDecorAnimMeasureCheckType;
    }

    public RingDecorView(Context context) {
        this(context, null);
    }

    public RingDecorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 清理内部的 RingDecorateImageView 实例
     */
    public void clearRingDecorateInner() {
        // Cancels a pending size retry first; otherwise the timer could rebuild the decoration
        // after it was cleared.
        mSafeHandler.removeCallbacks(mRingDecorAnimMeasureCheckRunnable);
        // The view is removed and the reference dropped only while it has a parent; a parentless
        // instance keeps its reference.
        if (mDecorateImageView != null && mDecorateImageView.getParent() != null) {
            removeView(mDecorateImageView);
            mDecorateImageView = null;
        }
    }

    public void setRingDecorate(String type) {
        // A null or empty type removes the inner view and takes this frame out of layout with
        // GONE.
        if (TextUtils.isEmpty(type)) {
            clearRingDecorateInner();
            setVisibility(View.GONE);
            return;
        }
        GiftManifestItem item = EffectsMainFestManager
                .FindGiftFromGiftManifest(type);
        // For an unknown type, the current decoration and visibility stay as they are, and no
        // retry is scheduled here, so a later call must supply the type again.
        if (item == null) {
            //头像挂件数据为空的情况下，刷新一下礼物配置表
            EffectsManager.RefreshGiftsManifest(null);
            return;
        }
        mRingDecorAnimMeasureCheckType = type;
        setVisibility(View.VISIBLE);
        // Sizes are read in a later handler message; with either width or height at 0, for example
        // right after inflation, the check reposts itself after 100 ms.
        mSafeHandler.postSafely(() -> {
            mSafeHandler.removeCallbacks(mRingDecorAnimMeasureCheckRunnable);
            int w = getWidth();
            int h = getHeight();
            if ((w == 0 || h == 0) && !TextUtils.isEmpty(type)) {
                //尚未完成布局，设置定时回调来重新设置
                mSafeHandler.postDelaySafely(mRingDecorAnimMeasureCheckRunnable, 100);
                return;
            }
            // The animated path applies only when the item has ring_info with a non-empty
            // repeatFrames list; anything else takes the static image path below.
            if (null != item.ring_info && null != item.ring_info.animate && !ToolKit.isEmpty(item.ring_info.animate.repeatFrames)) {
                PLog.i(TAG, "setRingDecorate[" + hashCode() + "] type=" + type);
                // An existing view is rebuilt only when needReplace is true, so a repeat call with
                // the same type whose animation is running leaves it alone.
                if (mDecorateImageView != null) {
                    //只有在创建了的情况下才走以下分支，否则走下边的创建流程，会将mDecorateImageView赋值
                    if (mDecorateImageView.needReplace(type)) {
                        //清理再设置
                        clearRingDecorateInner();
                        //需要重新创建，因为约束会过于复杂，退而求其次，不做设计本身也不复杂，管理同步好，确保强一致性就ok
                        createAndAddDecorImageView();
                        setDecorImageType(type);
                    }
                } else {
                    createAndAddDecorImageView();
                    setDecorImageType(type);
                }
            } else {
                // Static path: a new view is created, or an existing one has its animation stopped
                // and its image made transparent, before the image is loaded.
                if (mDecorateImageView == null) {
                    createAndAddDecorImageView();
                } else {
                    setDecorImageType("");
                }
                // Loads item.image into the inner view with the sizes 150 and 150.
                PicassoUtils.loadImage(null, item.image, mDecorateImageView, 150, 150);
            }
        });
    }

    private void setDecorImageType(String type) {
        if (mDecorateImageView != null) {
            mDecorateImageView.setDecorAnim(type);
        }
    }

    /**
     * The child takes this frame's current width and height as fixed layout sizes, which is why
     * setRingDecorate waits until both are non-zero.
     */
    private void createAndAddDecorImageView() {
        int w = getWidth();
        int h = getHeight();
        FrameLayout.LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        mDecorateImageView = new RingDecorateImageView(getContext());
        mDecorateImageView.setLayoutParams(lp);
        mDecorateImageView.setRepeat(true);
        addView(mDecorateImageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending message, including the size retry; the inner view stays in place.
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards to the inner view, if there is one; the inner view ignores this while detached.
     */
    public void pause() {
        if (mDecorateImageView != null) {
            mDecorateImageView.pause();
        }
    }

    public void resume() {
        if (mDecorateImageView != null) {
            mDecorateImageView.resume();
        }
    }

    /**
     * Image view that plays the ring frames through a RingDecorFramesAnim and receives that
     * animation's callbacks.
     */
    public static class RingDecorateImageView extends AppCompatImageView
            implements BitmapFramesAnim.BitmapFramesAnimListener {

        private static final String TAG = "RingDecorateImageView";
        /**
         * True between detach and the next attach; while set, setDecorAnim queues the type, and
         * pause, resume and start do nothing.
         */
        private boolean isDetached = false;
        /**
         * Counts consecutive manifest misses; a manifest refresh is requested only while it is
         * below 3, and a successful lookup resets it to 0.
         */
        private int missCount = 0;//未命中计数
        private RingDecorFramesAnim mAnimFrame;//挂件的动画
        private String mCurRingDecorType;//当前挂件的Type
        private SafeHandler mSafeHandler = new SafeHandler();
        private boolean isRepeat = true;
        /**
         * Types requested while detached, in call order; drainCache replays them after attach.
         */
        private List<String> mTypeCache = new ArrayList<>();

        public RingDecorateImageView(Context context) {
            this(context, null);
        }

        public RingDecorateImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RingDecorateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Main-thread event handlers that pause and resume the animation with the RN activity
         * lifecycle; the stop, start and destroy handlers do nothing.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityResume(RNActivityManager.RNActivityResumeEvent event) {
            resume();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityPause(RNActivityManager.RNActivityPauseEvent event) {
            pause();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStop(RNActivityManager.RNActivityStopEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStart(RNActivityManager.RNActivityStartEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityDestroy(RNActivityManager.RNActivityDestroyEvent event) {

        }

        /**
         * 是否是重复播放
         *
         * @param isRepeat whether the animation repeats
         */
        public void setRepeat(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        /**
         * Returns false only when the type matches the current one and its animation is running;
         * the same type with a stopped animation still counts as needing replacement.
         */
        public boolean needReplace(String type) {
            return !(TextUtils.equals(type, mCurRingDecorType) && mAnimFrame != null && mAnimFrame.isRunning());
        }

        /**
         * Reapplies whatever type is current when it runs; it serves both the 100 ms size wait and
         * the 10 s retry after a manifest miss.
         */
        private final Runnable reCheck = () -> setDecorAnim(mCurRingDecorType);

        public void setDecorAnim(String type) {
            if (isDetached) {
                putIntoCache(type);
            } else {
                PLog.i(TAG, "setDecorAnim: " + type);
                // An empty type stops and releases the frames, shows a transparent image, and
                // records the empty type as current.
                if (TextUtils.isEmpty(type)) {
                    clearDecorAnim();
                    mCurRingDecorType = type;
                    setImageResource(android.R.color.transparent);
                    return;
                }
                // Asking again for the type already playing is a no-op.
                if (TextUtils.equals(mCurRingDecorType, type) && mAnimFrame != null && mAnimFrame.isRunning()) {
                    return;
                }
                // The type is recorded before the size check, so a reCheck fired by the size wait
                // applies this type.
                mCurRingDecorType = type;
                int w = getWidth();
                int h = getHeight();
                if (w == 0 || h == 0) {
                    mSafeHandler.postDelaySafely(reCheck, 100);
                    return;
                }
                //清空现有的动画
                mSafeHandler.removeCallbacks(reCheck);
                clearDecorAnim();

                long now = System.currentTimeMillis();
                final GiftManifestItem item = EffectsMainFestManager
                        .FindGiftFromGiftManifest(type);
                Log.i(TAG, "setDecorAnim: find item cost " + (System.currentTimeMillis() - now));
                // For example, the first three consecutive misses (missCount 0, 1, 2) each trigger
                // a manifest refresh; later misses only keep retrying every 10 s until the item
                // appears.
                if (item == null) {
                    //头像挂件数据为空的情况下，刷新一下礼物配置表，重新尝试一次
                    if (missCount < 3) {
                        //防止重新加载失败，当前不会再被执行的情况
                        EffectsManager.RefreshGiftsManifest(null);
                    }
                    missCount++;
                    //未命中时延迟重新检查
                    mSafeHandler.removeCallbacks(reCheck);//防止重复发送reCheck
                    mSafeHandler.postDelayed(reCheck, 10 * 1000);
                    return;
                }
                missCount = 0;
                //此处消除所有待执行的reCheck事件
                mSafeHandler.removeCallbacks(reCheck);

                // Without animation data, the method returns with the previous frames already
                // cleared, so the view shows whatever image it last held.
                HeadDecorAnimData headDecorAnimData = item.ring_info.animate;
                if (headDecorAnimData == null) {
                    return;
                }
                RingDecorFramesAnim framesAnim;
                //判断是否存在预渲染
                if (!ToolKit.isEmpty(headDecorAnimData.preRepeatFrames)) {
                    framesAnim = new RingDecorFramesAnim(this);
                    framesAnim.setRepeat(false);
                    framesAnim.setInterval(headDecorAnimData.preRepeatIFS);
                    framesAnim.setFrames(headDecorAnimData.createCopy(headDecorAnimData.preRepeatFrames));

                    RingDecorFramesAnim repeatAnim = new RingDecorFramesAnim(this);
                    repeatAnim.setRepeat(isRepeat);
                    repeatAnim.setInterval(headDecorAnimData.repeatIFS);
                    repeatAnim.setFrames(headDecorAnimData.createCopy(headDecorAnimData.repeatFrames));

                    framesAnim.setNext(repeatAnim);
                } else {
                    //传入帧数据的副本
                    framesAnim = new RingDecorFramesAnim(this);
                    framesAnim.setRepeat(isRepeat);
                    framesAnim.setInterval(headDecorAnimData.repeatIFS);
                    framesAnim.setFrames(headDecorAnimData.createCopy(headDecorAnimData.repeatFrames));
                }
                // The head of the chain becomes mAnimFrame, so needReplace, pause and resume act
                // through the first animation object.
                mAnimFrame = framesAnim;
                framesAnim.setListener(this);
                start();
            }
        }

        public void sendWidthToRn(int width) {
            PLog.debug(TAG, "sendWidthToRN: " + width);
            Arguments.createMap().putInt("width", width);
            getContext();
        }

        private void invokeRNCallBack(String value) {
            Arguments.createMap();
            getContext();
        }

        /**
         * clear anim
         */
        public void clearDecorAnim() {
            // The mAnimFrame reference is kept after stopping and releasing, so later isRunning
            // checks still go to this object.
            if (mAnimFrame != null) {
                mAnimFrame.stopAll(); //stop all anim
                mAnimFrame.releaseAll(); //and release all the bitmaps
            }
        }

        /**
         * pause anim
         */
        public void pause() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.pause();
            }
        }

        /**
         * resume the anim
         */
        public void resume() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.resume();
            }
        }

        /**
         * start the anim
         */
        public void start() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
        }

        /**
         * is running?
         *
         * @return whether the animation is running
         */
        public boolean isRunning() {
            // A detached view reports not running, whatever state mAnimFrame is in.
            if (isDetached) {
                return false;
            }
            return mAnimFrame != null && mAnimFrame.isRunning();
        }

        /**
         * the anim stop hook
         */
        @Override
        public void onStop() {
            PLog.i(TAG, "onStop");
        }

        /**
         * the anim start hook
         */
        @Override
        public void onStart() {
            PLog.i(TAG, "onStart");
        }

        /**
         * the anim release hook
         */
        @Override
        public void onRelease() {
            PLog.i(TAG, "onRelease");
            // In non-repeating mode, the last frame is cleared once the animation releases.
            if (!isRepeat) {
                //非重复的动画播完自动消失
                setImageDrawable(null);
            }
        }

        /**
         * the anim first frame hook
         */
        @Override
        public void onFirstFrame() {
            PLog.i(TAG, "onFirstFrame");
        }

        /**
         * attach to window
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            Log.i(TAG, "onAttachedToWindow: ");
            // Attach clears the flag and resumes the handler. The posted task restarts the last
            // type, which detach had cleared, when nothing is queued; otherwise it replays the
            // queue.
            isDetached = false;
            mSafeHandler.resume();
            mSafeHandler.postSafely(() -> {
                if (mTypeCache.isEmpty() && mCurRingDecorType != null) {
                    setDecorAnim(mCurRingDecorType);
                    return;
                }
                drainCache();
            });
        }

        /**
         * detach anim
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            Log.i(TAG, "onDetachedFromWindow: ");
            // Detach drops the queue, stops and releases the frames, clears the image and releases
            // the handler; mCurRingDecorType is kept for the restart on attach.
            isDetached = true;
            mTypeCache.clear();
            clearDecorAnim();
            setImageDrawable(null);
            mSafeHandler.release();
        }

        private void putIntoCache(String type) {
            mTypeCache.add(type);
        }

        /**
         * Each call applies the head of the queue and recurses until the queue is empty. Since the
         * view is attached, nothing is queued again, and with queue [a, b], b ends up as the
         * current type.
         */
        private void drainCache() {
            if (mTypeCache.isEmpty()) return;
            String type = mTypeCache.remove(0);
            setDecorAnim(type);
            drainCache();
        }
    }
}
