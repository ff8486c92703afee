/*
 * Shows an animated decoration next to a user name, keyed by a decor type string that is looked up
 * in the effects manifest. NameDecorView is the outer container: it waits until it has a size,
 * then creates one NameDecorateImageView child at that exact size and passes the type on. The
 * child looks up the manifest entry, builds a chain of frame animations and starts it once the
 * view is attached and measured. Calls made while the child is detached are queued and replayed
 * when it is attached again. All work is posted through SafeHandler instances, so results appear
 * on a later pass of the handler and not during the call.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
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
import cybemex.project.common.effect.frames.NameDecorFramesAnim;
import cybemex.project.common.effect.frames.RingDecorFramesAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.effect.namedecor.NameDecorManiFest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.flutter.Arguments;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Container that holds at most one NameDecorateImageView at a time, sized to its own width and
 * height when that child is created.
 */
public class NameDecorView extends FrameLayout {

    private static final String TAG = "NameDecorView";

    /**
     * Queue for all deferred work in this container: size polling, removing the child and handing
     * the type to it.
     */
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Current child, or null before the first decor is shown; it can stay non-null after being
     * removed from the layout by clearNameDecorateInner.
     */
    private NameDecorateImageView mDecorateImageView;

    public NameDecorView(Context context) {
        this(context, null);
    }

    public NameDecorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Removal is posted, so it runs after any work already queued on the same handler, for example
     * a pending rebuild.
     */
    public void clearNameDecorate() {
        mSafeHandler.postSafely(() -> {
            clearNameDecorateInner();
        });
    }

    /**
     * Cancels the size-polling retry first, so an old retry cannot put a decoration back after it
     * has been cleared.
     */
    public void clearNameDecorateInner() {
        mSafeHandler.removeCallbacks(mNameDecorAnimMeasureCheckRunnable);
        if (mDecorateImageView != null && mDecorateImageView.getParent() != null) {
            removeView(mDecorateImageView);
        }
    }

    /**
     * Type that the size-polling retry will apply; setNameDecorate overwrites it on each call, so
     * only the most recent type is retried.
     */
    private String mNameDecorAnimMeasureCheckType = "";

    /**
     * Re-enters setNameDecorate with the saved type and repeats every 100 ms until this view has a
     * non-zero width and height.
     */
    private Runnable mNameDecorAnimMeasureCheckRunnable = () -> {
        PLog.i(TAG, "NameDecorAnimMeasureCheckRunnable");
        setNameDecorate(mNameDecorAnimMeasureCheckType);
    };

    /**
     * An empty type clears the decoration and hides the view. A type missing from the manifest
     * asks for a manifest refresh and returns without retrying here. Any other type is applied
     * once the view has a size.
     */
    public void setNameDecorate(String type) {
        if (TextUtils.isEmpty(type)) {
            clearNameDecorate();
            setVisibility(GONE);
            return;
        }
        NameDecorManiFest.NameDecorManiFestItem item = EffectsMainFestManager.FindNameDecorManiFestItem(type);
        if (item == null || item.animate == null) {
            // 找不到资源刷新一下动画资源
            EffectsManager.RefreshNameDecorManiFest(null);
            return;
        }
        // Reads the size before layout-params changes take effect, so the width fix below only
        // shows up on a later layout pass.
        int viewH = getHeight();
        int viewW = getWidth();
        // Covers a host that gives a height but no width: the width is derived from the manifest
        // aspect ratio.
        if (viewH > 0 && viewW == 0) {
            // 处理一下RN没有撑开的情况
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Example: height 40 px, scaleX 3 and scaleY 1 give width 40 * 3 / 1 = 120 px; the
            // division is done as a float before the cast to int.
            layoutParams.width = (int) (viewH * item.animate.scaleX / item.animate.scaleY);
            setLayoutParams(layoutParams);
            setVisibility(VISIBLE);
        }
        // A view hidden by an earlier empty type has to become visible again, or it is never laid
        // out and its size stays zero.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        mNameDecorAnimMeasureCheckType = type;
        // Runs on the handler so a pending layout can finish first; earlier retries are dropped so
        // only one polling loop is ever queued.
        mSafeHandler.postSafely(() -> {
            mSafeHandler.removeCallbacks(mNameDecorAnimMeasureCheckRunnable);
            int width = getWidth();
            int height = getHeight();
            // The empty check is always passed here because empty types returned earlier; a zero
            // size schedules the retry and skips the rebuild.
            if (width == 0 || height == 0) {
                if (!TextUtils.isEmpty(type)) {
                    mSafeHandler.postDelaySafely(mNameDecorAnimMeasureCheckRunnable, 100);
                    return;
                }
            }
            PLog.i(TAG, "setNameDecorate[" + this.hashCode() + "] type=" + type);
            if (mDecorateImageView != null) {
                // The child is rebuilt only when the type changed or its animation has stopped; a
                // running animation of the same type is left untouched.
                boolean needReplace = mDecorateImageView.needReplace(type);
                if (needReplace) {
                    // The old child is removed and a new one is created, so the new child takes
                    // the current size of this view.
                    clearNameDecorateInner();
                    createAndAddDecorImageView();
                    setDecorImageType(type);
                }
            } else {
                createAndAddDecorImageView();
                setDecorImageType(type);
            }
        });
    }

    /**
     * Posted again, so the child receives the type after addView has run in the same pass.
     */
    private void setDecorImageType(String type) {
        mSafeHandler.postSafely(() -> {
            if (mDecorateImageView != null) {
                mDecorateImageView.setDecorAnim(type);
            }
        });
    }

    /**
     * The child gets fixed pixel sizes read at this moment; if this view is resized later, the
     * child keeps the old size until it is rebuilt.
     */
    private void createAndAddDecorImageView() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        mDecorateImageView = new NameDecorateImageView(getContext());
        mDecorateImageView.setLayoutParams(layoutParams);
        // The child is set to loop, so its repeat frames keep playing and onRelease leaves the
        // image in place.
        mDecorateImageView.setRepeat(true);
        addView(mDecorateImageView);
    }

    //生命周期
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued size checks and rebuilds so they do not run against a view that has been
        // detached.
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards to the child; does nothing before a child exists.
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
     * Plays a name decoration (mAnimFrame) and a ring decoration (mRingAnimFrame) on the same
     * image view. Each has its own current type, retry runnable and cache of types received while
     * detached. Both share missCount and the load-status hooks.
     */
    public static class NameDecorateImageView extends AppCompatImageView implements BitmapFramesAnim.BitmapFramesAnimListener {

        private static final String TAG = "NameDecorateImageView";
        /**
         * Set in onDetachedFromWindow and cleared in onAttachedToWindow; while it is true, new
         * types are cached and posted work stops early.
         */
        private boolean isDetached = false;
        /**
         * 连续miss次数 miss了以后尝试刷新秀场
         */
        private int missCount = 0;
        private final SafeHandler mSafeHandler = new SafeHandler();
        /**
         * Head of the name animation chain: either the one-time intro frames with the repeat
         * frames linked after them, or just the repeat frames.
         */
        private NameDecorFramesAnim mAnimFrame;
        private RingDecorFramesAnim mRingAnimFrame;
        /**
         * Last type asked for and not only the one on screen: it is recorded before the size
         * check, so reCheck and reattachment replay it.
         */
        private String mCurDecorType;
        private String mCurRingDecorType;
        private boolean isReportRn = true;//是否给RN上报事件
        private boolean isForRn;//是否用于RN 是则会注册BUS
        /**
         * Passed to the repeat part of each chain; when false, onRelease also clears the image.
         */
        private boolean isRepeat = true;

        /**
         * Types received while detached, kept in arrival order; drainCache replays them oldest
         * first.
         */
        private List<String> mTypeCache = new ArrayList<>();
        private List<String> mTypeRingCache = new ArrayList<>();

        /**
         * Retry used both for waiting on a size (100 ms) and for a manifest miss (10 s); it always
         * reads the latest type, not the one from when it was queued.
         */
        private Runnable reCheck = () -> {
            setDecorAnim(mCurDecorType);
        };
        private Runnable reCheckRing = () -> {
            setRingDecorAnim(mCurRingDecorType);
        };

        public NameDecorateImageView(Context context) {
            this(context, (AttributeSet) null);
        }

        public NameDecorateImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NameDecorateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Registers with the default EventBus for RN lifecycle events; onDetachedFromWindow
         * unregisters and onAttachedToWindow registers again.
         */
        public NameDecorateImageView(Context context, boolean forRn) {
            this(context, null);
            this.isForRn = forRn;
            // Only the forRn constructor sets isForRn, so the other constructors never touch the
            // EventBus.
            if (forRn) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * Delivered on the main thread; a host resume restarts both animations unless the view is
         * detached.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityResume(RNActivityManager.RNActivityResumeEvent event) {
            resume();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityDestroy(RNActivityManager.RNActivityDestroyEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStart(RNActivityManager.RNActivityStartEvent event) {

        }

        /**
         * A host pause freezes both animations; the stop, start and destroy events are received
         * but do nothing.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityPause(RNActivityManager.RNActivityPauseEvent event) {
            pause();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStop(RNActivityManager.RNActivityStopEvent event) {

        }

        public void setReportRn(boolean reportRn) {
            isReportRn = reportRn;
        }

        public void setRepeat(boolean repeat) {
            isRepeat = repeat;
        }

        /**
         * 判断是否需要重新播放动画
         * 如果类型已改变 则需要重新播放
         * 如果类型没有改变 但是当前动画不在播放 则需要重新播放
         *
         * @param type 动画类型
         * @return true - 需要播放新的动画 false-不需要播放新的动画
         */
        public boolean needReplace(String type) {
            // Example: mCurDecorType "a" with a running animation gives false for "a" and true for
            // "b"; a stopped or missing animation gives true even for "a".
            if (TextUtils.equals(type, mCurDecorType)) {
                if (mAnimFrame != null && mAnimFrame.isRunning()) {
                    // 木有改变 而且正在播放 不需要更换
                    return false;
                }
                return true;
            }
            return true;
        }

        /**
         * Handles only the "name" and "cp" decor kinds; a null decor, an empty type or an empty
         * decor name does nothing. Any other kind is ignored.
         */
        public void setDecorAnimRn(UserInfoResult.UserNameDecor decor) {
            if (decor == null || TextUtils.isEmpty(decor.type) || TextUtils.isEmpty(decor.decor))
                return;
            if (TextUtils.equals(decor.type, "name")) {
                NameDecorManiFest.NameDecorManiFestItem item = EffectsMainFestManager.FindNameDecorManiFestItem(decor.decor);
                if (item == null || item.animate == null) {
                    // 找不到资源刷新一下动画资源
                    EffectsManager.RefreshNameDecorManiFest(null);
                    return;
                }
                // For a redraw with a known height, the width handed to sendWidthToRn is height *
                // scaleX / scaleY, the same rule the outer view uses.
                if (decor.redraw && decor.height != 0) {
                    sendWidthToRn((int) (decor.height * item.animate.scaleX / item.animate.scaleY));
                }
                setDecorAnim(decor.decor);
            }
            // A "cp" decor is looked up in the gift manifest; a miss asks for a gift manifest
            // refresh and returns.
            if (TextUtils.equals(decor.type, "cp")) {
                GiftManifestItem item = EffectsMainFestManager.FindGiftFromGiftManifest(decor.decor);
                if (item == null) {
                    // 找不到资源刷新一下动画资源
                    EffectsManager.RefreshGiftsManifest(null);
                    return;
                }
                // A "cp" decor reports its height as its width, so it is treated as square.
                if (decor.redraw && decor.height != 0) {
                    sendWidthToRn(decor.height);
                }
                // A ring animation needs non-empty repeat frames; otherwise the gift's still image
                // is loaded into this view.
                if (item.ring_info != null && item.ring_info.animate != null && !ToolKit.isEmpty(item.ring_info.animate.repeatFrames)) {
                    setRingDecorAnim(decor.decor);
                } else {
                    PicassoUtils.loadImage(null, item.image, this);
                }
            }
        }

        /**
         * Applies a name animation type in two posted passes: the first checks state and size, the
         * second builds and starts the frames. The result appears later, never during this call.
         */
        public void setDecorAnim(String type) {
            // While detached, the type only goes into the cache; onAttachedToWindow replays it.
            if (isDetached) {
                putIntoCache(type);
                return;
            }
            mSafeHandler.postSafely(() -> {
                // Checked again because the view may be detached between posting and running.
                if (isDetached) return;
                PLog.i(TAG, "setDecorAnim: " + type);
                //如果type为空 清空动画
                if (TextUtils.isEmpty(type)) {
                    clearDecorAnim();
                    mCurDecorType = type;
                    return;
                }
                //如果类型没有改变&&动画还在播放 不需要重新播放
                if (TextUtils.equals(mCurDecorType, type) && mAnimFrame != null && mAnimFrame.isRunning())
                    return;
                //更新动画类型
                mCurDecorType = type;
                //如果没有宽高 则等 宽高
                int width = getWidth();
                // A zero size means layout has not happened; reCheck polls every 100 ms with the
                // type recorded just above.
                int height = getHeight();
                if (width == 0 || height == 0) {
                    mSafeHandler.postDelaySafely(reCheck, 100);
                    return;
                }
                // 移除可能的动画重试进程
                mSafeHandler.removeCallbacks(reCheck);
                //清空原有的
                clearDecorAnim();
                // Called before the manifest lookup, so every start of a load is followed by
                // loadSuccess through onFirstFrame or by loadError, except on a manifest miss,
                // which only schedules a retry.
                loadStart();
                //查找资源并记录耗时
                final long startTime = System.currentTimeMillis();
                NameDecorManiFest.NameDecorManiFestItem item = EffectsMainFestManager.FindNameDecorManiFestItem(type);
                final long endTime = System.currentTimeMillis();
                Log.i(TAG, "setDecorAnim: find item cost " + (endTime - startTime));
                // The frames are built in a later pass, so detachment that happens between the
                // lookup and the build is caught here.
                mSafeHandler.postSafely(() -> {
                    if (isDetached) {
                        loadError();
                        return;
                    }
                    // On a miss, the manifest is refreshed on the first three misses in a row
                    // (missCount 0, 1 and 2); after that it only retries every 10 s without
                    // refreshing.
                    if (item == null) {
                        if (missCount < 3) {
                            // 如果没有找到资源，刷新一下动画资源 ， 最多尝试三次
                            EffectsManager.RefreshNameDecorManiFest(null);
                        }
                        // missCount is shared with the ring path, so a success on either path
                        // resets it for both.
                        missCount++;
                        mSafeHandler.removeCallbacks(reCheck);
                        mSafeHandler.postDelayed(reCheck, 10000);
                        return;
                    }
                    missCount = 0;
                    mSafeHandler.removeCallbacks(reCheck);
                    HeadDecorAnimData animate = item.animate;
                    if (animate == null) {
                        loadError();
                        // 动画数据错误吧
                        return;
                    }
                    //构建动画帧
                    NameDecorFramesAnim animFrame;
                    // With intro frames, the chain plays the intro once and then switches to the
                    // repeat frames through setNext; without them, the repeat frames are the whole
                    // chain.
                    if (!ToolKit.isEmpty(animate.preRepeatFrames)) {
                        animFrame = new NameDecorFramesAnim(this);
                        animFrame.setRepeat(false);
                        animFrame.setInterval(animate.preRepeatIFS);
                        animFrame.setFrames(animate.createCopy(animate.preRepeatFrames));

                        NameDecorFramesAnim repeatFrame = new NameDecorFramesAnim(this);
                        // 重复帧重复
                        repeatFrame.setRepeat(isRepeat);
                        repeatFrame.setInterval(animate.repeatIFS);
                        repeatFrame.setFrames(animate.createCopy(animate.repeatFrames));

                        animFrame.setNext(repeatFrame);
                    } else {
                        animFrame = new NameDecorFramesAnim(this);
                        animFrame.setRepeat(isRepeat);
                        animFrame.setInterval(animate.repeatIFS);
                        animFrame.setFrames(animate.createCopy(animate.repeatFrames));
                    }
                    // The new chain replaces the old reference only after clearDecorAnim has
                    // stopped and released the old one in the first pass.
                    mAnimFrame = animFrame;
                    mAnimFrame.setListener(NameDecorateImageView.this);
                    // start() also starts any ring animation, so a ring that is already running
                    // gets start() again.
                    mSafeHandler.postSafely(this::start);
                });
            });
        }

        /**
         * Same two-pass flow as setDecorAnim, but for gift-manifest ring animations, using
         * mCurRingDecorType, reCheckRing and the ring cache.
         */
        public void setRingDecorAnim(String type) {
            if (isDetached) {
                putIntoRingCache(type);
                return;
            }
            mSafeHandler.postSafely(() -> {
                if (isDetached) return;
                PLog.i(TAG, "setDecorAnim: " + type);
                //如果type为空 清空动画
                if (TextUtils.isEmpty(type)) {
                    clearRingDecorAnim();
                    mCurRingDecorType = type;
                    return;
                }
                //如果类型没有改变&&动画还在播放 不需要重新播放
                if (TextUtils.equals(mCurRingDecorType, type) && mRingAnimFrame != null && mRingAnimFrame.isRunning())
                    return;
                //更新动画类型
                mCurRingDecorType = type;
                //如果没有宽高 则等 宽高
                int width = getWidth();
                int height = getHeight();
                if (width == 0 || height == 0) {
                    mSafeHandler.postDelaySafely(reCheckRing, 100);
                    return;
                }
                // 移除可能的动画重试进程
                mSafeHandler.removeCallbacks(reCheckRing);
                //清空原有的
                clearRingDecorAnim();
                loadStart();
                //查找资源并记录耗时
                final long startTime = System.currentTimeMillis();
                GiftManifestItem item = EffectsMainFestManager.FindGiftFromGiftManifest(type);
                final long endTime = System.currentTimeMillis();
                Log.i(TAG, "setDecorAnim: find item cost " + (endTime - startTime));
                mSafeHandler.postSafely(() -> {
                    if (isDetached) {
                        loadError();
                        return;
                    }
                    if (item == null) {
                        if (missCount < 3) {
                            // 如果没有找到资源，刷新一下动画资源 ， 最多尝试三次
                            EffectsManager.RefreshGiftsManifest(null);
                        }
                        missCount++;
                        mSafeHandler.removeCallbacks(reCheckRing);
                        mSafeHandler.postDelayed(reCheckRing, 10000);
                        return;
                    }
                    missCount = 0;
                    mSafeHandler.removeCallbacks(reCheckRing);
                    // Reads ring_info without a null check, so a gift entry is expected to have
                    // ring info by the time this runs; a null animate only reports loadError.
                    HeadDecorAnimData animate =  item.ring_info.animate ;
                    if (animate == null) {
                        loadError();
                        // 动画数据错误吧
                        return;
                    }
                    //构建动画帧
                    RingDecorFramesAnim animFrame;
                    if (!ToolKit.isEmpty(animate.preRepeatFrames)) {
                        animFrame = new RingDecorFramesAnim(this);
                        animFrame.setRepeat(false);
                        animFrame.setInterval(animate.preRepeatIFS);
                        animFrame.setFrames(animate.createCopy(animate.preRepeatFrames));

                        RingDecorFramesAnim repeatFrame = new RingDecorFramesAnim(this);
                        // 重复帧重复
                        repeatFrame.setRepeat(isRepeat);
                        repeatFrame.setInterval(animate.repeatIFS);
                        repeatFrame.setFrames(animate.createCopy(animate.repeatFrames));

                        animFrame.setNext(repeatFrame);
                    } else {
                        animFrame = new RingDecorFramesAnim(this);
                        animFrame.setRepeat(isRepeat);
                        animFrame.setInterval(animate.repeatIFS);
                        animFrame.setFrames(animate.createCopy(animate.repeatFrames));
                    }
                    mRingAnimFrame = animFrame;
                    mRingAnimFrame.setListener(NameDecorateImageView.this);
                    mSafeHandler.postSafely(this::start);
                });
            });
        }

        public void sendWidthToRn(int width) {
            PLog.debug(TAG, "sendWidthToRN: " + width);
            Arguments.createMap().putInt("width", width);
            getContext();
        }

        /**
         * Each of the three status hooks does something only while isReportRn is true;
         * setReportRn(false) silences them all.
         */
        public void loadStart() {
            if (isReportRn) {
                invokeRNCallBack("loadStart");
                PLog.i(TAG, "invoke load start");
            }
        }

        public void loadSuccess() {
            if (isReportRn) {
                invokeRNCallBack("loadSuccess");
                PLog.i(TAG, "invoke load success");
            }
        }

        public void loadError() {
            if (isReportRn) {
                invokeRNCallBack("loadError");
                PLog.i(TAG, "invoke load error");
            }
        }

        private void invokeRNCallBack(String method) {
            Arguments.createMap();
            getContext();
        }

        /**
         * Stops and releases the chain but keeps the reference; needReplace and isRunning then see
         * a stopped animation and allow a rebuild.
         */
        public void clearDecorAnim() {
            if (mAnimFrame != null) {
                mAnimFrame.stopAll();
                mAnimFrame.releaseAll();
            }
        }

        public void clearRingDecorAnim() {
            if (mRingAnimFrame != null) {
                mRingAnimFrame.stopAll();
                mRingAnimFrame.releaseAll();
            }
        }

        /**
         * Both the name and the ring animation are paused; a detached view is skipped because its
         * chains are already released.
         */
        public void pause() {
            if (isDetached) return;
            if (mAnimFrame != null) {
                mAnimFrame.pause();
            }
            if (mRingAnimFrame != null) {
                mRingAnimFrame.pause();
            }
        }

        public void resume() {
            if (isDetached) return;
            if (mAnimFrame != null) {
                mAnimFrame.resume();
            }
            if (mRingAnimFrame != null) {
                mRingAnimFrame.resume();
            }
        }

        public void start() {
            if (isDetached) return;
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
            if (mRingAnimFrame != null) {
                mRingAnimFrame.start();
            }
        }

        /**
         * When a name animation exists, only its state is reported; the ring state is checked only
         * when there is no name animation.
         */
        public boolean isRunning() {
            if (isDetached) return false;
            if (mAnimFrame != null) {
                return mAnimFrame.isRunning();
            }
            if (mRingAnimFrame != null) {
                return mRingAnimFrame.isRunning();
            }
            return false;
        }

        @Override
        public void onStop() {
            PLog.i(TAG, "onStop");
        }

        @Override
        public void onStart() {
            PLog.i(TAG, "onStart");
        }

        /**
         * Clears the image only when playback does not repeat.
         */
        @Override
        public void onRelease() {
            PLog.i(TAG, "onRelease");
            if (!isRepeat) {
                setImageDrawable(null);
            }
        }

        /**
         * The first drawn frame counts as a successful load.
         */
        @Override
        public void onFirstFrame() {
            PLog.i(TAG, "onFirstFrame");
            loadSuccess();
        }

        @Override
        protected void onAttachedToWindow() {
            // Undoes onDetachedFromWindow: clears the flag, registers with the EventBus again if
            // needed and resumes the released handler before posting to it.
            super.onAttachedToWindow();
            Log.i(TAG, "onAttachedToWindow: ");
            isDetached = false;
            // The isRegistered check stops a second registration, because the forRn constructor
            // has already registered before the first attach.
            if (isForRn && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mSafeHandler.resume();
            // With an empty cache, the last requested type is applied again so the animation
            // stopped at detach is rebuilt; otherwise the cached types are replayed in order.
            mSafeHandler.postSafely(() -> {
                if (mTypeCache.isEmpty()) {
                    setDecorAnim(mCurDecorType);
                } else {
                    drainCache();
                }
                if (mTypeRingCache.isEmpty()) {
                    setRingDecorAnim(mCurRingDecorType);
                } else {
                    drainRingCache();
                }
            });
        }

        @Override
        protected void onDetachedFromWindow() {
            // The flag is set before anything else, so posted passes already queued stop at their
            // isDetached checks.
            super.onDetachedFromWindow();
            Log.i(TAG, "onDetachedFromWindow: ");
            isDetached = true;
            // Only the name cache is cleared here; types cached after this point are kept for the
            // next attach.
            mTypeCache.clear();
            clearDecorAnim();
            clearRingDecorAnim();
            // Drops the drawable so no stale frame stays in the view while it is detached.
            setImageDrawable(null);
            if (isForRn) {
                EventBus.getDefault().unregister(this);
            }
            // Released last, after the animations are torn down; onAttachedToWindow calls resume()
            // to make it usable again.
            mSafeHandler.release();
        }

        /**
         * 把动画类型放到缓存中
         *
         * @param type 动画类型
         */
        private void putIntoCache(String type) {
            // Duplicates are kept; each one is replayed on attach.
            mTypeCache.add(type);
        }

        private void putIntoRingCache(String type){
            mTypeRingCache.add(type);
        }

        /**
         * 倾泻缓存
         */
        private void drainCache() {
            // Each replayed type is handled by its own posted pass, so the last one in the cache
            // decides what is finally shown.
            while (!mTypeCache.isEmpty()) {
                setDecorAnim(mTypeCache.remove(0));
            }
        }

        private void drainRingCache(){
            while (!mTypeRingCache.isEmpty()) {
                setRingDecorAnim(mTypeRingCache.remove(0));
            }
        }
    }

}
