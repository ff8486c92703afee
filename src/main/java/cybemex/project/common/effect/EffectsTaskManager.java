/*
 * Routes animation-creation events by their integer type to one of four handler objects that share
 * a root ViewGroup. Each handler caps how many animations run at once and queues the rest. A
 * handler asks EffectsTaskFactory for a Task, attaches its views, starts its Animator or VAP
 * AnimView, and on completion detaches the views, returns them to the factory pool and pulls the
 * next queued event. The two gift handlers also subscribe on RxToolKit under their own key to add
 * and remove position-keyed remain tasks. onDestroy marks every handler destroyed so late
 * callbacks stop starting work, then empties the factory pool.
 */
package cybemex.project.common.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.UIActuator;
import com.garteria.view.ScreenUtils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.mirezo.ToolKit;
import com.mirezo.action.Cancelable;
import com.mirezo.action.Destroyable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

/**
 * Owns one handler per event type and forwards to it. It has no queue or limit of its own;
 * queueing, limits and cleanup all live in the nested handlers.
 */
public class EffectsTaskManager {

    private static final String TAG = "EffectsTaskManager";
    /**
     * Values for Task.type. A Task starts as TASK_GIFT, and isGift compares against this constant.
     */
    public static final String TASK_GIFT = "task_gift";
    public static final String TASK_REBATE = "task_rebate";
    public static final String TASK_PRAISE = "task_praise";
    /**
     * Static, so it is shared by every manager instance and survives onDestroy. Only
     * GiftAnimationEventHandler.createAndRun reads it. When it is false, a gift event that passed
     * the manifest check is dropped: it is not queued, and no queued event is pulled in its place.
     */
    private static boolean mIsCanPlay = true;

    /**
     * An instance method that writes the static flag, so calling it on one manager changes
     * playback for all of them.
     */
    public void setIsCanPlay(boolean mIsCanPlay) {
        EffectsTaskManager.mIsCanPlay = mIsCanPlay;
    }

    /**
     * Keys are the CreateAnimationEvent.type values: 0 gift, 1 rebate, 2 and 3 like, 4 gift-more.
     * addAnimation ignores an event whose type has no entry.
     */
    private Map<Integer, BaseAnimationEventHandler> mHandlerMap = new HashMap<>();

    public EffectsTaskManager(Context context, ViewGroup rootView, int runningMaxNUM) {
        // runningMaxNUM bounds only this handler. The other handlers use their own fixed maximums.
        mHandlerMap.put(0, new GiftAnimationEventHandler(rootView, runningMaxNUM));
        mHandlerMap.put(4, new GiftMoreAnimationEventHandler(rootView));
        // A single instance serves both types 2 and 3, so both share one running count and one
        // queue.
        LikeAnimationEventHandler handler2 = new LikeAnimationEventHandler(rootView);
        mHandlerMap.put(2, handler2);
        mHandlerMap.put(3, handler2);
        mHandlerMap.put(1, new RebateAnimationEventHandler(rootView));
    }

    /**
     * Entry point for new animations. A null event or an unmapped type is ignored without logging.
     */
    public void addAnimation(AnimationEvent.CreateAnimationEvent event) {
        if (event == null) {
            return;
        }
        BaseAnimationEventHandler handler = mHandlerMap.get(event.type);
        if (handler != null) {
            handler.handleCreateAnimationEvent(event);
        }
    }

    public void onDestroy() {
        // Each handler's final destroy sets isDestroy before its destroyInner runs. The Like
        // handler appears under keys 2 and 3, so its destroy runs twice. isDestroy is never reset,
        // so the handlers ignore all later events.
        ToolKit.travelMap(mHandlerMap, (type, base) -> base.destroy());
        Log.i(TAG, "onDestroy: clear all task");
        // Runs after the handlers are destroyed, so views that destroyInner leaves with the
        // factory are emptied along with the rest of the pool.
        EffectsTaskFactory.INSTANCE.clearPool();
    }

    /**
     * Empties the queues and stops running animations of the gift handlers at keys 0 and 4 without
     * marking them destroyed, so they keep accepting events afterwards. The casts depend on the
     * constructor's key layout; the rebate and like handlers are untouched.
     */
    public void clearGiftCache() {
        GiftAnimationEventHandler giftAnimationEventHandler = (GiftAnimationEventHandler) mHandlerMap.get(0);
        if (giftAnimationEventHandler != null) {
            giftAnimationEventHandler.clearCache();
        }
        GiftMoreAnimationEventHandler handler3 = (GiftMoreAnimationEventHandler) mHandlerMap.get(4);
        if (handler3 != null) {
            handler3.clearCache();
        }
    }

    /**
     * Shared lifecycle for all handlers. Subclasses check isDestroy at the start of
     * handleCreateAnimationEvent and in completion callbacks, so once destroy has run nothing new
     * is started or pulled from a queue.
     */
    public static abstract class BaseAnimationEventHandler implements Destroyable {
        protected ViewGroup mRootView;
        protected boolean isDestroy = false;

        public BaseAnimationEventHandler(ViewGroup rootView) {
            mRootView = rootView;
        }

        public abstract void handleCreateAnimationEvent(AnimationEvent.CreateAnimationEvent e);

        /**
         * Final, so the flag is always raised before any subclass cleanup. Cancelling animators
         * inside destroyInner fires end callbacks that then see isDestroy and return early.
         */
        @Override
        public final void destroy() {
            isDestroy = true;
            destroyInner();
        }

        protected abstract void clearCache();

        protected abstract void destroyInner();
    }

    /**
     * Plays rebate animations with a plain FIFO queue and at most min(3, performance) running at
     * once.
     */
    public static class RebateAnimationEventHandler extends BaseAnimationEventHandler {

        private int mRunningMax = 3;
        private List<Task> mRunningTask = new LinkedList<>();
        private List<AnimationEvent.CreateAnimationEvent> mCacheEvent = new LinkedList<>();

        public RebateAnimationEventHandler(ViewGroup rootView) {
            super(rootView);
        }

        @Override
        public void handleCreateAnimationEvent(AnimationEvent.CreateAnimationEvent e) {
            if (isDestroy) {
                return;
            }
            // Example: with performance 2 the limit is min(3, 2) = 2, so a third event arriving
            // while two run is queued. A performance of 0 or less gives a limit of 0 or less, so
            // every such event is queued until a running one ends.
            if (isRunningFull(e.performance)) {
                addIntoCache(e);
            } else {
                createAndRun(e);
            }
            printCache();
        }

        /**
         * Clears the task's frame animations, drops it from the running list so a slot frees up,
         * detaches its view and hands the view to factory pool 0 for reuse.
         */
        private void removeTask(Task task) {
            if (task != null) {
                task.clear();
                mRunningTask.remove(task);
                mRootView.removeView(task.mView);
                EffectsTaskFactory.INSTANCE.addIntoPool(0, task.mView);
            }
        }

        private boolean isRunningFull(int performance) {
            return mRunningTask.size() >= (Math.min(mRunningMax, performance));
        }

        /**
         * Returns the oldest queued event, or null when the queue is empty.
         */
        private AnimationEvent.CreateAnimationEvent postFromCache() {
            printCache();
            if (!mCacheEvent.isEmpty()) {
                return mCacheEvent.remove(0);
            }
            return null;
        }

        private void addIntoCache(AnimationEvent.CreateAnimationEvent event) {
            mCacheEvent.add(event);
        }

        private void createAndRun(AnimationEvent.CreateAnimationEvent e) {
            // A null result or a result without a task drops the event. It is neither queued nor
            // counted as running.
            AnimationEvent.AnimationTaskEvent animEvent = EffectsTaskFactory.INSTANCE.createRebateAnim(e.context, e.rebate, e.rebateImg, e.payload);
            if (animEvent == null || animEvent.getTask() == null) {
                return;
            }
            Task task = animEvent.getTask();
            // Added before start so that isRunningFull counts it immediately, even before
            // onAnimationStart fires.
            mRunningTask.add(task);
            task.mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    printLog("rebate animation start");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    printLog("rebate animation cancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    printLog("rebate animation end");
                    // Animator.cancel also delivers onAnimationEnd. After destroy this returns
                    // before removeTask, so cancels issued by destroyInner do not modify
                    // mRunningTask while it is being iterated.
                    if (isDestroy) {
                        return;
                    }
                    // Removal comes first, so the re-entrant handleCreateAnimationEvent below sees
                    // one fewer running task and the queued event can run rather than being queued
                    // again.
                    removeTask(task);
                    AnimationEvent.CreateAnimationEvent event = postFromCache();
                    if (event != null) {
                        handleCreateAnimationEvent(event);
                    }
                }
            });
            mRootView.addView(task.mView);
            task.mAnimator.start();
        }


        @Override
        protected void destroyInner() {
            printLog("Rebate destroyInner");
            for (Task task : mRunningTask) {
                task.clear();
                task.cancelAllAnim();
            }
            mCacheEvent.clear();
        }

        private void printCache() {
            printLog("Rebate Cache:" + mCacheEvent.size());
        }

        @Override
        protected void clearCache() {

        }
    }

    /**
     * Plays like animations for types 2 and 3 with a FIFO queue, allowing up to min(8, performance
     * * 2) at once.
     */
    public static class LikeAnimationEventHandler extends BaseAnimationEventHandler {

        private int mRunningMax = 8;
        private List<Task> mRunningTask = new LinkedList<>();
        private List<AnimationEvent.CreateAnimationEvent> mCacheEvent = new LinkedList<>();

        public LikeAnimationEventHandler(ViewGroup rootView) {
            super(rootView);
        }

        @Override
        public void handleCreateAnimationEvent(AnimationEvent.CreateAnimationEvent e) {
            printLog("handleCreateAnimation Like");
            if (isDestroy) {
                return;
            }
            // Doubling performance before the cap gives, for example, performance 3 a limit of
            // min(8, 6) = 6, and performance 5 a limit of min(8, 10) = 8.
            if (isRunningFull(e.performance * 2)) {
                addIntoCache(e);
            } else {
                createAndRun(e);
            }
            printCache();
        }

        private boolean isRunningFull(int performance) {
            return mRunningTask.size() >= (Math.min(mRunningMax, performance));
        }

        private void addIntoCache(AnimationEvent.CreateAnimationEvent event) {
            mCacheEvent.add(event);
        }

        private AnimationEvent.CreateAnimationEvent postFromCache() {
            printCache();
            if (!mCacheEvent.isEmpty()) {
                return mCacheEvent.remove(0);
            }
            return null;
        }

        private void createAndRun(AnimationEvent.CreateAnimationEvent e) {
            AnimationEvent.AnimationTaskEvent animEvent = null;
            // type 3 is the werewolf praise event
            if (e.type == 3) {
                animEvent = EffectsTaskFactory.INSTANCE.createWereWolfPraiseAnim(e.context, e.payload);
            } else {
                animEvent = EffectsTaskFactory.INSTANCE.createPraiseAnim(e.context, e.payload);
            }
            // An event without a task is dropped without being queued or counted.
            if (animEvent.getTask() == null) {
                return;
            }
            Task task = animEvent.getTask();
            mRunningTask.add(task);
            task.mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    printLog("Like animation start");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    printLog("Like animation cancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    printLog("Like animation end");
                    if (isDestroy) {
                        return;
                    }
                    // Frees the slot before pulling the next queued event, as in the rebate
                    // handler.
                    removeTask(task);
                    AnimationEvent.CreateAnimationEvent event = postFromCache();
                    if (event != null) {
                        handleCreateAnimationEvent(event);
                    }
                }
            });
            mRootView.addView(task.mView);
            task.mAnimator.start();
        }

        /**
         * Stops the frame animations, removes the task from the running count, detaches its view
         * and returns the view to factory pool 0.
         */
        private void removeTask(Task task) {
            if (task != null) {
                task.clear();
                mRunningTask.remove(task);
                mRootView.removeView(task.mView);
                EffectsTaskFactory.INSTANCE.addIntoPool(0, task.mView);
            }
        }

        @Override
        protected void destroyInner() {
            printLog("Like destroyInner");
            // End callbacks from these cancels return early because isDestroy is already set, so
            // iterating the list is not disturbed.
            for (Task task : mRunningTask) {
                task.clear();
                task.cancelAllAnim();
            }
            mCacheEvent.clear();
        }

        private void printCache() {
            printLog("Like Cache:" + mCacheEvent.size());
        }

        @Override
        protected void clearCache() {

        }
    }


    /**
     * Gift playback runs two independent pipelines. Couple animations run one at a time and wait
     * in a FIFO list. Other gifts run up to min(runMax, performance) at once and wait in a
     * priority-ordered queue. Remain tasks are long-lived views that bus events add and remove by
     * position, outside both limits.
     */
    public static class GiftAnimationEventHandler extends BaseAnimationEventHandler {

        /**
         * Bus key built from this instance's hash, so destroyInner can unregister exactly the
         * subscriptions this handler made.
         */
        private String mKey = "" + hashCode();
        private int mRunningMax;
        private int mRunningCoupleAnimMax = 1;
        private List<Task> mRunningTask = new LinkedList<>();
        private List<CoupleAnimTask> mRunningCoupleAnimTask = new LinkedList<>();
        /**
         * The reversed comparator makes iteration start at the highest priority. With buckets 5
         * and 1, every priority-5 event is pulled before any priority-1 event; within one bucket
         * order is FIFO.
         */
        private Map<Integer, List<AnimationEvent.CreateAnimationEvent>> mCacheEvent = new TreeMap((Comparator<Integer>) (o1, o2) -> o2.compareTo(o1));
        private List<AnimationEvent.CreateAnimationEvent> mCoupleAnimCacheEvent = new ArrayList<>();
        /**
         * At most one remain task per position. A newer task at a taken position replaces the
         * older one.
         */
        private Map<Integer, RemainTask> mRemainTaskMap = new HashMap<>(0);

        public GiftAnimationEventHandler(ViewGroup rootView, int runMax) {
            super(rootView);
            mRunningMax = runMax;
            initListener();
        }

        private void initListener() {
            //add remain task event
            RxToolKit.Build(mKey, AnimationEvent.RemainAnimationTaskAddEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    addRemainAnimation(event.getRemainTask());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
            //remove remain task event
            RxToolKit.Build(mKey, AnimationEvent.RemainAnimationTaskRemoveEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    removeRemainAnimation(event.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
            //remove all event
            RxToolKit.Build(mKey, AnimationEvent.RemoveAllAnimationEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    // Only the normal priority queue is emptied. Running tasks, remain tasks and
                    // queued couple events are kept.
                    mCacheEvent.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
        }

        /**
         * Detaches the view, forgets the position and destroys the task. Any exception is caught,
         * so a failure here leaves the map entry in place only if it came from removeView.
         */
        private void removeRemainTask(RemainTask remainTask) {
            try {
                mRootView.removeView(remainTask.getView());
                mRemainTaskMap.remove(remainTask.getPosition());
                remainTask.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Records the task before starting it, so a remove event for this position can already
         * find it. On a natural end, the listener removes the task itself.
         */
        private void addRemainTask(RemainTask finalRemainTask) {
            mRemainTaskMap.put(finalRemainTask.getPosition(), finalRemainTask);
            finalRemainTask.getAnimator().addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    Log.i(TAG, "RemainTask onAnimationCancel[" + hashCode() + "]: ");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.i(TAG, "RemainTask onAnimationEnd[" + hashCode() + "]: ");
                    if (isDestroy) {
                        return;
                    }
                    // RemainTask.destroy cancels before stopping its animator, so an end callback
                    // caused by that removal sees isCancel and returns instead of removing the
                    // task a second time.
                    if (finalRemainTask.isCancel()) {
                        return;
                    }
                    removeRemainTask(finalRemainTask);
                }
            });
            mRootView.addView(finalRemainTask.getView());
            finalRemainTask.getAnimator().start();
        }

        /**
         * A position without a task is ignored.
         */
        private void removeRemainAnimation(int position) {
            RemainTask remainTask = mRemainTaskMap.get(position);
            if (remainTask != null) {
                removeRemainTask(remainTask);
            }
        }

        /**
         * A task missing its view or animator is ignored. If the position is taken, the old task
         * is detached and destroyed before the new one is attached, so two views never share a
         * slot.
         */
        private void addRemainAnimation(RemainTask remainTask) {
            try {
                if (remainTask == null || remainTask.getView() == null || remainTask.getAnimator() == null) {
                    return;
                }
                RemainTask oldRemainTask = mRemainTaskMap.get(remainTask.getPosition());
                if (oldRemainTask == null) {
                    addRemainTask(remainTask);
                } else {
                    removeRemainTask(oldRemainTask);
                    addRemainTask(remainTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleCreateAnimationEvent(AnimationEvent.CreateAnimationEvent e) {
            if (isDestroy) {
                return;
            }
            // Couple animations are checked first and bypass the performance limit. An event with
            // a null payload always takes the normal path.
            if (e.payload != null && e.payload.isCoupleAnim()) {
                if (isCoupleAnimRunningMax()) {
                    this.mCoupleAnimCacheEvent.add(e);
                } else {
                    createAndRunCoupleAnim(e);
                }
                return;
            }
            if (isRunningMax(e.performance)) {
                addIntoCache(e);
            } else {
                createAndRun(e);
            }
        }

        /**
         * Only events whose fromType is GIFT_FROM_TYPE_GAME and whose giftType matches one of the
         * three couple strings produce a task. Every other couple event is dropped without being
         * queued, and nothing is pulled from the couple queue.
         */
        private void createAndRunCoupleAnim(AnimationEvent.CreateAnimationEvent e) {
            if (TextUtils.equals(e.fromType, "GIFT_FROM_TYPE_GAME")) {
                CoupleAnimTask coupleAnimTask = null;
                if (TextUtils.equals(e.payload.giftType, "client_couple_anim1")) {
                    coupleAnimTask = EffectsTaskFactory.INSTANCE.createCoupleAnimTaskForWereWolfNormal(mRootView, e.payload);
                } else if (TextUtils.equals(e.payload.giftType, "client_couple_anim2")) {
                    coupleAnimTask = EffectsTaskFactory.INSTANCE.createCoupleAnimTaskForWereWolfNormal(mRootView, e.payload);
                } else if (TextUtils.equals(e.payload.giftType, "client_couple_anim3")) {
                    coupleAnimTask = EffectsTaskFactory.INSTANCE.createCoupleAnimTaskForWereWolfNormal(mRootView, e.payload);
                }
                if (coupleAnimTask != null) {
                    startCoupleAnimTask(coupleAnimTask);
                }
            }
        }

        /**
         * Starts the task and then records it as running. After getDuration milliseconds the
         * delayed step releases it and hands the next queued couple event back to
         * handleCreateAnimationEvent. That call returns early once the handler is destroyed.
         */
        private void startCoupleAnimTask(CoupleAnimTask coupleAnimTask) {
            coupleAnimTask.start();
            this.mRunningCoupleAnimTask.add(coupleAnimTask);
            UIActuator.postDelay(() -> {
                this.mRunningCoupleAnimTask.remove(coupleAnimTask);
                coupleAnimTask.release();
                if (!ToolKit.isEmpty(this.mCoupleAnimCacheEvent)) {
                    AnimationEvent.CreateAnimationEvent remove = this.mCoupleAnimCacheEvent.remove(0);
                    handleCreateAnimationEvent(remove);
                }
            }, coupleAnimTask.getDuration());
        }

        private void createAndRun(AnimationEvent.CreateAnimationEvent e) {
            // The manifest version and the item for this gift type are read fresh on every
            // attempt, so a retried event can pass once the manifest data arrives.
            int version = EffectsMainFestManager.aManager.getGiftManifestVersion();
            GiftManifestItem giftManifestItem = EffectsManager.getGiftManifestItem(e.payload.giftType);
            if (!EffectsMainFestManager.aManager.verifyGiftDecorManifestItemData(version, giftManifestItem)) {
                // On a failed check, the same event is retried through handleCreateAnimationEvent
                // after 5000 ms, where it may be queued if slots are full. Meanwhile one queued
                // event is pulled so the queue keeps moving even though this event took no slot.
                UIActuator.postDelay(() -> {
                    handleCreateAnimationEvent(e);
                }, 5 * 1000L);
                AnimationEvent.CreateAnimationEvent event = postFromCache();
                if (event != null) {
                    handleCreateAnimationEvent(event);
                }
                return;
            }
            if(!mIsCanPlay) {
                return;
            }
            // A null result or a missing task drops the event without queueing.
            AnimationEvent.AnimationTaskEvent animEvent = EffectsTaskFactory.INSTANCE.createAnimByGiftAnim(e.fromType, e.context, e.anim, e.payload);
            if (animEvent == null || animEvent.getTask() == null) {
                return;
            }
            Task task = animEvent.getTask();
            // VAP tasks play through an AnimView; other tasks use an Animator and a single view.
            // Both count against the same running limit.
            if (task.isVAP) {
                runVAPAnimTask(task);
            } else {
                runAnimTask(task);
            }
        }

        private void runVAPAnimTask(Task task) {
            // Counted as running before playback starts; the slot is freed only in
            // onVideoComplete.
            mRunningTask.add(task);
            // Reuses a pooled AnimView from pool 3 when one is available, otherwise creates a new
            // one. clearVAPAnimTask returns it to the same pool.
            AnimView animView = EffectsTaskFactory.INSTANCE.getAnimViewFromPool(3);
            task.animView = animView == null ? new AnimView(mRootView.getContext()) : animView;
            task.animView.setAnimListener(new IAnimListener() {

                @Override
                public void onVideoStart() {
                }

                @Override
                public boolean onVideoConfigReady(AnimConfig config) {
                    // Layout changes are posted through UIActuator and applied there. Returning
                    // true lets playback continue with this config.
                    UIActuator.post(() -> {
                        FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        newLayoutParams.gravity = Gravity.CENTER;
                        final int screenWidth = ScreenUtils.getRealScreenWidth();
                        final int screenHeight = ScreenUtils.getRealScreenHeight();
                        // Compares aspect ratios by cross-multiplying, which avoids a division.
                        // Example: a 750x1334 video on a 1080x2340 screen gives 1,755,000 >
                        // 1,440,720, so the video is wider. CENTER_CROP then sets height 2340 and
                        // width (int)(2340*750/1334) = 1315, cropping the sides; otherwise width
                        // 1080 and height (int)(1080*1334/750) = 1920.
                        if (config.getWidth() * screenHeight > config.getHeight() * screenWidth) {//横向比例 比屏幕横向比例长
                            // Any scaleType other than CENTER_CROP, including FIT_CENTER or null,
                            // takes the fit branch that keeps the whole frame visible.
                            if (task.isCenterCrop()) {
                                newLayoutParams.height = screenHeight;
                                newLayoutParams.width = (int) (screenHeight * config.getWidth() * 1.0f / config.getHeight());
                            } else {
                                newLayoutParams.width = screenWidth;
                                newLayoutParams.height = (int) (screenWidth * config.getHeight() * 1.0f / config.getWidth());
                            }
                        } else {//横向比例 不如屏幕横向比例寸短
                            if (task.isCenterCrop()) {
                                newLayoutParams.width = screenWidth;
                                newLayoutParams.height = (int) (screenWidth * config.getHeight() * 1.0f / config.getWidth());
                            } else {
                                newLayoutParams.height = screenHeight;
                                newLayoutParams.width = (int) (screenHeight * config.getWidth() * 1.0f / config.getHeight());
                            }
                        }
                        task.animView.setLayoutParams(newLayoutParams);
                    });
                    return true;
                }

                @Override
                public void onVideoRender(int frameIndex, AnimConfig config) {

                }

                @Override
                public void onVideoComplete() {
                    // Posted through UIActuator. Once the handler is destroyed, the view stays
                    // where it is and nothing is pulled from the queue.
                    UIActuator.post(() -> {
                        if (isDestroy) {
                            return;
                        }
                        clearVAPAnimTask(task);
                        AnimationEvent.CreateAnimationEvent event = postFromCache();
                        if (event != null) {
                            handleCreateAnimationEvent(event);
                        }
                    });
                }

                @Override
                public void onVideoDestroy() {

                }

                @Override
                public void onFailed(int errorType, String errorMsg) {
                    try {
                        // Requests the cover image, the VAP file of the first animate point and,
                        // when present, the graffiti icon again so a later play can find them. The
                        // task is not removed from mRunningTask here. Exceptions, including one
                        // from an empty point list, are caught.
                        GiftManifestItem giftManifestItem = EffectsManager.getGiftManifestItem(task.mGiftType);
                        if (giftManifestItem != null) {
                            EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(giftManifestItem.localImage, giftManifestItem.image, true);
                            EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeedForVap(giftManifestItem.animate.point.get(0).anim.vapAnim.local,
                                    giftManifestItem.animate.point.get(0).anim.vapAnim.remote, true);
                            if (giftManifestItem.option != null && giftManifestItem.option.graffiti != null) {
                                EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(giftManifestItem.option.graffiti.localIcon, giftManifestItem.option.graffiti.icon, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Resource replacement is installed only when the task carries tag mappings. Otherwise
            // the player runs without an IFetchResource.
            if (!ToolKit.isEmpty(task.tagMaps)) {
                task.animView.setFetchResource(new IFetchResource() {

                    @Override
                    public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> function1) {
                        boolean replace = false;
                        Map<String, String> maps = task.tagMaps;
                        Bitmap bitmapAvatar = null;
                        for (Map.Entry<String, String> entry : maps.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (TextUtils.equals(resource.getTag(), key)) {
                                try {
                                    bitmapAvatar = PicassoUtils.getImageBitmap(mRootView.getContext(), value);
                                } catch (IOException | ExecutionException | InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (bitmapAvatar == null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inScaled = false;
                                    bitmapAvatar = BitmapFactory.decodeResource(mRootView.getResources(), R.mipmap.default_head, options);
                                }
                                function1.invoke(bitmapAvatar);
                                replace = true;
                                break;
                            }
                        }
                        if (!replace) {
                            function1.invoke(null);
                        }
                    }

                    @Override
                    public void fetchText(Resource resource, Function1<? super String, Unit> function1) {
                        boolean replace = false;
                        Map<String, String> maps = task.tagMaps;
                        for (Map.Entry<String, String> entry : maps.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (TextUtils.equals(resource.getTag(), key)) {
                                function1.invoke(value);
                                replace = true;
                                break;
                            }
                        }
                        if (!replace) {
                            function1.invoke(null);
                        }
                    }

                    @Override
                    public void releaseResource(List<Resource> list) {
                        ToolKit.travelCollection(list, resource -> {
                            if (resource != null && resource.getBitmap() != null) {
                                resource.getBitmap().recycle();
                            }
                        });

                    }
                });
            }
            // The view is attached on the calling thread, and playback is started from
            // ThreadToolKit's worker pool, either from the assets path or from vapFile depending
            // on isAssets.
            mRootView.addView(task.animView);
            ThreadToolKit.postIntoWorkerPool(() -> {
                task.animView.setFps(0);
                if (task.isAssets) {
                    task.animView.startPlay(mRootView.getContext().getAssets(), task.assetsPath);
                } else {
                    task.animView.startPlay(task.vapFile);
                }
            });
        }


        /**
         * Same flow as the rebate handler: count the task, attach its view, start the animator. On
         * end, if not destroyed, clean up and pull the highest-priority queued event.
         */
        private void runAnimTask(Task task) {
            mRunningTask.add(task);
            task.mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    printLog("Gift animationStart " + task.mGiftType);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    printLog("Gift animationCancel " + task.mGiftType);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    printLog("Gift animationEnd " + task.mGiftType);
                    if (isDestroy) {
                        return;
                    }
                    clearAnimTask(task);
                    AnimationEvent.CreateAnimationEvent event = postFromCache();
                    if (event != null) {
                        handleCreateAnimationEvent(event);
                    }
                }
            });
            mRootView.addView(task.mView);
            task.mAnimator.start();
        }


        /**
         * Appends the event to its priority bucket, creating the bucket on first use. Equal
         * priorities keep arrival order.
         */
        private void addIntoCache(AnimationEvent.CreateAnimationEvent event) {
            List<AnimationEvent.CreateAnimationEvent> cache = mCacheEvent.get(event.priority);
            if (cache == null) {
                LinkedList<AnimationEvent.CreateAnimationEvent> list = new LinkedList<>();
                list.add(event);
                mCacheEvent.put(event.priority, list);
            } else {
                cache.add(event);
                mCacheEvent.put(event.priority, cache);
            }
            printLog("addIntoCache");
        }


        /**
         * Walks buckets from highest priority down and removes the head of the first non-empty
         * one. Example: buckets {5: [], 2: [a, b]} return a and leave {5: [], 2: [b]}. Empty
         * buckets stay in the map; null means nothing is queued.
         */
        private AnimationEvent.CreateAnimationEvent postFromCache() {
            printLog("postFromCache");
            Set<Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>>> entrySet = mCacheEvent.entrySet();
            for (Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>> next : entrySet) {
                List<AnimationEvent.CreateAnimationEvent> value = next.getValue();
                if (value != null && !value.isEmpty()) {
                    return value.remove(0);
                }
            }
            return null;
        }

        /**
         * Running couple tasks are not counted. Normal and VAP tasks share the limit
         * min(mRunningMax, performance); for example, runMax 2 with performance 4 allows 2.
         */
        private boolean isRunningMax(int performance) {
            return mRunningTask.size() >= (Math.min(mRunningMax, performance));
        }

        private boolean isCoupleAnimRunningMax() {
            return mRunningCoupleAnimTask.size() >= mRunningCoupleAnimMax;
        }

        /**
         * For Animator tasks: stops frame animations, detaches the view, frees the slot and
         * returns the view to pool 0.
         */
        private void clearAnimTask(Task task) {
            if (task != null) {
                task.clear();
                mRootView.removeView(task.mView);
                mRunningTask.remove(task);
                EffectsTaskFactory.INSTANCE.addIntoPool(0, task.mView);
            }
        }

        /**
         * For VAP tasks: detaches the AnimView, frees the slot and returns the AnimView to pool 3.
         * Task.clear is not called on this path.
         */
        private void clearVAPAnimTask(Task task) {
            if (task != null) {
                mRootView.removeView(task.animView);
                mRunningTask.remove(task);
                EffectsTaskFactory.INSTANCE.addIntoPool(3, task.animView);
            }
        }

        @Override
        protected void destroyInner() {
            // Cleanup runs while the bus subscriptions are still registered. Their handlers
            // already return early because isDestroy is set.
            clearCache();
            RxToolKit.UnRegister(mKey);
            printLog("Gift DestroyInner");
        }

        /**
         * Queued events are dropped first. Then running animations are cancelled, remain tasks
         * detached and destroyed and couple tasks released before all lists and queues are
         * emptied. This runs both from destroyInner and from the
         * manager's clearGiftCache.
         */
        @Override
        protected void clearCache() {//清除普通动画任务
            // Emptied first, so any end callback fired by the cancels below (when called from
            // clearGiftCache, where isDestroy is false) finds nothing to pull and starts no new
            // animation.
            mCacheEvent.clear();
            // Iterates over a copy, because an end callback triggered by cancelAllAnim can call
            // clearAnimTask and remove the task from mRunningTask during the loop.
            for (Task task : new ArrayList<>(mRunningTask)) {
                task.clear();
                task.cancelAllAnim();
            }
            // Each remain task is detached and destroyed. Because destroy sets isCancel first,
            // their end listeners do not remove map entries while the map is being traversed.
            ToolKit.travelMap(mRemainTaskMap, (position, remainTask) -> {
                mRootView.removeView(remainTask.getView());
                remainTask.destroy();
            });
            // Delayed steps scheduled by startCoupleAnimTask still fire later. They release an
            // already-emptied task, which does nothing, and find the couple queue empty.
            for (int i = 0; i < mRunningCoupleAnimTask.size(); i++) {//清除双人动画任务
                mRunningCoupleAnimTask.get(i).release();
            }
            mRunningTask.clear();
            mRunningCoupleAnimTask.clear();
            mCoupleAnimCacheEvent.clear();
            mRemainTaskMap.clear();
            mCacheEvent.clear();
        }

        private void printCache() {
            Set<Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>>> entrySet = mCacheEvent.entrySet();
            for (Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>> next : entrySet) {
                printLog("Tree: " + next.getKey() + " size= " + next.getValue().size());
            }
        }
    }

    /**
     * Plays gift-more animations one at a time with a priority queue, where each task can attach
     * several views. Unlike the gift handler, it applies no performance limit, no manifest check
     * and no mIsCanPlay check. It handles remain tasks on its own bus key the same way.
     */
    public static class GiftMoreAnimationEventHandler extends BaseAnimationEventHandler {


        /**
         * Separate bus key, so this handler receives the same remain events as the gift handler
         * and unregisters independently of it.
         */
        private String mKey = "" + hashCode();
        private int mRunningMax = 1;
        private List<Task> mRunningTask = new LinkedList<>();
        private Map<Integer, List<AnimationEvent.CreateAnimationEvent>> mCacheEvent = new TreeMap((Comparator<Integer>) (o1, o2) -> o2.compareTo(o1));
        private Map<Integer, RemainTask> mRemainTaskMap = new HashMap<>(0);

        public GiftMoreAnimationEventHandler(ViewGroup rootView) {
            super(rootView);
            initListener();
        }

        private void initListener() {
            //add remain task event
            RxToolKit.Build(mKey, AnimationEvent.RemainAnimationTaskAddEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    addRemainAnimation(event.getRemainTask());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
            //remove remain task event
            RxToolKit.Build(mKey, AnimationEvent.RemainAnimationTaskRemoveEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    removeRemainAnimation(event.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
            //remove all event
            RxToolKit.Build(mKey, AnimationEvent.RemoveAllAnimationEvent.class).action(event -> {
                try {
                    if (isDestroy) {
                        return;
                    }
                    // Only queued events are cleared; the running task and remain tasks continue.
                    mCacheEvent.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).register();
        }

        /**
         * Same order as in the gift handler: detach, forget the position, destroy. Exceptions are
         * caught and logged.
         */
        private void removeRemainTask(RemainTask remainTask) {
            try {
                mRootView.removeView(remainTask.mView);
                mRemainTaskMap.remove(remainTask.getPosition());
                remainTask.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void addRemainTask(RemainTask finalRemainTask) {
            mRemainTaskMap.put(finalRemainTask.getPosition(), finalRemainTask);
            finalRemainTask.getAnimator().addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    Log.i(TAG, "RemainTask onAnimationCancel[" + hashCode() + "]: ");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.i(TAG, "RemainTask onAnimationEnd[" + hashCode() + "]: ");
                    if (isDestroy) {
                        return;
                    }
                    // destroy cancels before stopping the animator, so removals started elsewhere
                    // arrive here with isCancel already set and are skipped.
                    if (finalRemainTask.isCancel()) {
                        return;
                    }
                    removeRemainTask(finalRemainTask);
                }
            });
            mRootView.addView(finalRemainTask.mView);
            finalRemainTask.getAnimator().start();
        }

        private void removeRemainAnimation(int position) {
            RemainTask remainTask = mRemainTaskMap.get(position);
            if (remainTask != null) {
                removeRemainTask(remainTask);
            }
        }

        /**
         * Only the task and its animator are checked here. A task at an occupied position replaces
         * the old one after the old one is detached and destroyed.
         */
        private void addRemainAnimation(RemainTask remainTask) {
            try {
                if (remainTask == null || remainTask.getAnimator() == null) {
                    return;
                }
                RemainTask oldRemainTask = mRemainTaskMap.get(remainTask.getPosition());
                if (oldRemainTask == null) {
                    addRemainTask(remainTask);
                } else {
                    removeRemainTask(oldRemainTask);
                    addRemainTask(remainTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleCreateAnimationEvent(AnimationEvent.CreateAnimationEvent e) {
            if (isDestroy) {
                return;
            }
            printTree();
            // The limit is a fixed single slot, so a second event always waits in the queue while
            // one is playing.
            if (isRunningMax()) {
                addIntoCache(e);
            } else {
                createAndRun(e);
            }
        }


        private void createAndRun(AnimationEvent.CreateAnimationEvent e) {
            // A null result or a missing task drops the event. It is neither queued nor counted.
            AnimationEvent.AnimationTaskEvent animEvent = EffectsTaskFactory.INSTANCE.createAnimByGiftMoreAnim(e.fromType, e.context, e.anim, e.payload);
            if (animEvent == null || animEvent.getTask() == null) {
                return;
            }
            Task task = animEvent.getTask();
            mRunningTask.add(task);
            task.mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    printLog("Gift animationStart " + e.anim.giftType);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    printLog("Gift animationCancel " + e.anim.giftType);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    printLog("Gift animationEnd " + e.anim.giftType);
                    if (isDestroy) {
                        return;
                    }
                    clearAnimTask(task);
                    AnimationEvent.CreateAnimationEvent event = postFromCache();
                    if (event != null) {
                        handleCreateAnimationEvent(event);
                    }
                }
            });
            // Every view in moreViews is attached before the animator starts. With the default
            // empty list nothing is attached, but the animator still runs.
            for (View view : task.moreViews) {
                mRootView.addView(view);
            }
            task.mAnimator.start();
        }


        private void addIntoCache(AnimationEvent.CreateAnimationEvent event) {
            List<AnimationEvent.CreateAnimationEvent> cache = mCacheEvent.get(event.priority);
            if (cache == null) {
                LinkedList<AnimationEvent.CreateAnimationEvent> list = new LinkedList<>();
                list.add(event);
                mCacheEvent.put(event.priority, list);
            } else {
                cache.add(event);
                mCacheEvent.put(event.priority, cache);
            }
            printLog("addIntoCache");
        }

        /**
         * Same highest-priority-first scan as the gift handler. The queue contents are logged only
         * when nothing is found.
         */
        private AnimationEvent.CreateAnimationEvent postFromCache() {
            printLog("postFromCache");
            Set<Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>>> entrySet = mCacheEvent.entrySet();
            for (Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>> next : entrySet) {
                List<AnimationEvent.CreateAnimationEvent> value = next.getValue();
                if (value != null && !value.isEmpty()) {
                    return value.remove(0);
                }
            }
            printTree();
            return null;
        }

        private boolean isRunningMax() {
            return mRunningTask.size() >= (mRunningMax);
        }

        /**
         * Every view in moreViews is detached and returned to pool 0 individually before the task
         * frees its slot.
         */
        private void clearAnimTask(Task task) {
            if (task != null) {
                task.clear();
                for (View view : task.moreViews) {
                    mRootView.removeView(view);
                    EffectsTaskFactory.INSTANCE.addIntoPool(0, view);
                }
                mRunningTask.remove(task);
            }
        }


        @Override
        protected void destroyInner() {
            // Queues and running work are cleared before the bus subscriptions are removed, as in
            // the gift handler.
            clearCache();
            RxToolKit.UnRegister(mKey);
            printLog("Gift DestroyInner");
        }


        @Override
        protected void clearCache() {//清除普通动画任务
            mCacheEvent.clear();
            for (int i = 0; i < mRunningTask.size(); i++) {
                mRunningTask.get(i).clear();
                mRunningTask.get(i).cancelAllAnim();
            }
            // Remain tasks are detached through getView, and destroy stops their animators.
            ToolKit.travelMap(mRemainTaskMap, (position, remainTask) -> {
                mRootView.removeView(remainTask.getView());
                remainTask.destroy();
            });
            mRunningTask.clear();
            mRemainTaskMap.clear();
            mCacheEvent.clear();
        }

        private void printTree() {
            Set<Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>>> entrySet = mCacheEvent.entrySet();
            for (Map.Entry<Integer, List<AnimationEvent.CreateAnimationEvent>> next : entrySet) {
                printLog("Tree: " + next.getKey() + " size= " + next.getValue().size());
            }
        }
    }

    /**
     * The start step of a CoupleAnimTask: running it runs preStart().
     */
    public static abstract class CouplePointAnimStart implements Runnable {

        /**
         * Called when the start runnable runs, meaning from CoupleAnimTask.start.
         */
        public abstract void preStart();

        @Override
        public void run() {
            preStart();
        }
    }

    /**
     * Collects the views, Animators and frame animations that make up one couple animation, so the
     * handler can start it through a single runnable and later tear it all down with release.
     * getDuration tells the handler when to call release.
     */
    public static class CoupleAnimTask {

        private List<IFasterAnim> mAnimsRecord = new ArrayList<>();
        private List<Animator> mAnimators = new ArrayList<>();
        private ViewGroup mRootView;
        private List<View> mViews = new ArrayList<>();
        private Runnable mStart;
        private long mDuration;

        public CoupleAnimTask(ViewGroup rootView) {
            mRootView = rootView;
        }

        public void addView(View view) {
            mViews.add(view);
        }

        public void addAnimator(Animator animator) {
            mAnimators.add(animator);
        }

        public void addFramesAnim(IFasterAnim framesAnim) {
            mAnimsRecord.add(framesAnim);
        }

        public void setStart(Runnable start) {
            mStart = start;
        }

        public long getDuration() {
            return mDuration;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        /**
         * Runs the start runnable on the caller's thread; without one, nothing happens.
         */
        public void start() {
            if (mStart != null) {
                mStart.run();
            }
        }

        /**
         * Detaches only views that still have a parent, cancels only running animators and stops
         * every frame animation. Each list is emptied, so a second release does nothing.
         */
        public void release() {
            for (View view : mViews) {
                if (view.getParent() != null) {
                    mRootView.removeView(view);
                }
            }
            mViews.clear();
            for (Animator animator : mAnimators) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
            mAnimators.clear();
            for (IFasterAnim animPlayer : mAnimsRecord) {
                animPlayer.stop();
            }
            mAnimsRecord.clear();
        }


    }


    /**
     * One playable gift, rebate or like animation built by EffectsTaskFactory. mAnimator and mView
     * are used for Animator playback; animView with vapFile or assetsPath is used when isVAP is
     * true; moreViews is used by the gift-more handler.
     */
    public static class Task {

        private String type = TASK_GIFT;
        public AnimView animView;
        public Animator mAnimator;
        public View mView;
        public int mPriority;
        public String mGiftType;
        /**
         * Frame animations tied to this task. clear stops and releases them when the task ends.
         */
        public List<IFasterAnim> mIFasterAnim = new ArrayList<>();
        public String scaleType;
        public boolean isVAP;

        /**
         * vap地址
         */
        public File vapFile;
        /**
         * 是否为assets路径
         */
        public boolean isAssets;

        public String assetsPath;

        /**
         * vap资源替换
         */
        public Map<String, String> tagMaps;
        /**
         * Collections.emptyList is immutable, so a task that needs several views must assign a new
         * list rather than add to this one.
         */
        public List<View> moreViews = Collections.emptyList();
        public boolean isCancel = false;

        /**
         * Exact string match; a null scaleType makes both checks false.
         */
        public boolean isCenterCrop() {
            return TextUtils.equals(scaleType, "CENTER_CROP");
        }

        public boolean isFitCenter() {
            return TextUtils.equals(scaleType, "FIT_CENTER");
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isGift() {
            return TextUtils.equals(type, TASK_GIFT);
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public void addIFasterAnim(IFasterAnim iAnim) {
            mIFasterAnim.add(iAnim);
        }


        public void addIFasterAnim(IFasterAnim... iAnim) {
            mIFasterAnim.addAll(Arrays.asList(iAnim));
        }

        public void addIFasterAnim(List<IFasterAnim> iAnimList) {
            mIFasterAnim.addAll(iAnimList);
        }

        /**
         * Stops and releases every frame animation, then empties the list. tagMaps is cleared in
         * place, so any other holder of the same map sees it emptied too.
         */
        public void clear() {
            for (IFasterAnim iAnim : mIFasterAnim) {
                iAnim.stop();
                iAnim.release();
            }
            mIFasterAnim.clear();
            if (tagMaps != null) {
                tagMaps.clear();
            }
        }

        /**
         * Acts only on players that are running. Animator.cancel delivers onAnimationCancel and
         * then onAnimationEnd to the listeners the handlers attached.
         */
        public void cancelAllAnim() {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            if (animView != null && animView.isRunning()) {
                animView.stopPlay();
            }
        }
    }

    /**
     * A long-lived overlay identified by position. The gift handlers keep at most one per position
     * and remove it on its animator's natural end or on a remove event.
     */
    public static class RemainTask implements Cancelable, Destroyable {
        private Animator mAnimator;
        private IFasterAnim mIFasterAnim;
        private View mView;
        private boolean isCancel = false;
        private int mPosition;

        public RemainTask(int position) {
            mPosition = position;
        }

        public Animator getAnimator() {
            return mAnimator;
        }

        public void setAnimator(Animator animator) {
            this.mAnimator = animator;
        }

        public IFasterAnim getIFasterAnim() {
            return mIFasterAnim;
        }

        public void setIFasterAnim(IFasterAnim iFasterAnim) {
            mIFasterAnim = iFasterAnim;
        }

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            this.mView = view;
        }

        public boolean isCancel() {
            return isCancel;
        }

        public int getPosition() {
            return mPosition;
        }

        /**
         * Repeated calls do nothing. It stops and releases the frame animation but leaves the
         * Animator running; destroy handles that.
         */
        @Override
        public void cancel() {
            if (isCancel) {
                return;
            }
            if (mIFasterAnim != null) {
                mIFasterAnim.stop();
                mIFasterAnim.release();
            }
            isCancel = true;
        }

        @Override
        public void destroy() {
            // cancel runs first so isCancel is true before mAnimator.cancel fires the end
            // listener, which then skips removal. The animator reference is dropped only when it
            // was still running.
            cancel();
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
                mAnimator = null;
            }
        }
    }


    /**
     * Every handler logs through here at PLog debug level, under the shared TAG.
     */
    private static void printLog(String content) {
        PLog.debug(TAG, content);
    }
}
