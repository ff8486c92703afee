/*
 * Shows gift notifications as stacked on-screen boards, at most three at a time. Gift and display
 * events arrive through two RxToolKit subscriptions registered under this instance's key, and are
 * handled as tasks posted to mSafeHandler. A gift event either raises the count of a matching
 * board, waits in mEventCache while boards are animating or being removed, or places a new or
 * pooled board into one of five preset slots chosen by how many boards are showing. When a board
 * is dismissed through func, it is detached and its count is kept for five seconds under its event
 * key. The board is then pooled, the remaining boards are re-laid out, and the next queued event
 * runs.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.gifts.GivingEffect;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.utils.SafeHandler;

/**
 * Each board gets this manager as its Action through updateData, and func handles the dismissal of
 * the board passed to it.
 */
public class VoiceGiftBoardManager implements Destroyable, Action<VoiceGiftBoardView> {

    private static final String TAG = "VoiceGiftBoardManager";

    private final int ScreenHeight = ScreenUtils.getScreenHeight();
    private PointF mMidPointWhenThree;
    private PointF mTopPointWhenThree;
    private PointF mBottomPointWhenThree;
    private PointF mTopPointWhenTwo;
    private PointF mBottomPointWhenTwo;
    /**
     * Milliseconds that a dismissed board's count stays in mDataCache, so a later event with the
     * same key can resume from it.
     */
    private final long mCacheClearTime = 5 * 1000;
    private ViewGroup mRootView;
    private Context mContext;
    private PointF baseLineCenterPoint;
    private SafeHandler mSafeHandler;
    private List<VoiceGiftBoardView> mGiftBoardViews;
    /**
     * Pools of detached boards for reuse, each capped at two entries in removeGiftBoardViewInner;
     * boards with a send effect are pooled apart from plain ones.
     */
    private List<VoiceGiftBoardView> mGiftBoardViewCache;
    private List<VoiceGiftBoardView> mGiftBoardViewEffectCache;

    /**
     * Pending gift events. New events go to the tail while the queue is non-empty, blocked events
     * go back to the head, and postCache takes one from the head at a time.
     */
    private LinkedList<GiftBoardEvent> mEventCache;
    /**
     * Event key to the count its board had when removed; the entry is dropped after
     * mCacheClearTime unless it has been replaced.
     */
    private Map<String, DataHolder> mDataCache;
    private String mKey;
    /**
     * Visibility given to each new board and changed by display events.
     */
    private boolean mDisPlayState;

    public VoiceGiftBoardManager(Context context, ViewGroup parent) {
        // The key comes from hashCode, so each instance registers its own subscriptions and
        // destroy unregisters only those.
        mKey = hashCode() + "";
        mSafeHandler = new SafeHandler();
        // The x value puts a board's left edge 5dp from the screen edge; y is the stack's center
        // line, 280dp above the screen bottom.
        baseLineCenterPoint = new PointF(ScreenUtils.dip2px(5) + VoiceGiftBoardView.DEFAULT_WIDTH / 2, ScreenHeight - ScreenUtils.dip2px(280));
        mGiftBoardViews = new ArrayList<>();
        mGiftBoardViewCache = new ArrayList<>();
        mGiftBoardViewEffectCache = new ArrayList<>();
        mEventCache = new LinkedList<>();
        mDataCache = new HashMap<>();
        mDisPlayState = true;
        this.mContext = context;
        this.mRootView = parent;
        initBaseData();
        initListener();
    }

    /**
     * Turns the center line into top-left points. With a height H and center y, three boards sit
     * at y-3H/2, y-H/2 and y+H/2, and two sit at y-H and y. For example, H=100 and y=1000 give
     * 850/950/1050 and 900/1000, so boards always touch. A single board uses the middle slot of
     * three.
     */
    private void initBaseData() {
        float width = baseLineCenterPoint.x - VoiceGiftBoardView.DEFAULT_WIDTH / 2;
        float height = baseLineCenterPoint.y - VoiceGiftBoardView.DEFAULT_HEIGHT / 2;
        //当前只有一个礼物板
        mMidPointWhenThree = new PointF(width, height);
        height = baseLineCenterPoint.y - VoiceGiftBoardView.DEFAULT_HEIGHT / 2 * 3;
        //当前有多个礼物板
        mTopPointWhenThree = new PointF(width, height);
        //当前有三个礼物板
        height = baseLineCenterPoint.y + VoiceGiftBoardView.DEFAULT_HEIGHT / 2;
        mBottomPointWhenThree = new PointF(width, height);
        //当前有两个礼物板
        height = baseLineCenterPoint.y - VoiceGiftBoardView.DEFAULT_HEIGHT;
        mTopPointWhenTwo = new PointF(width, height);
        height = baseLineCenterPoint.y;
        mBottomPointWhenTwo = new PointF(width, height);
    }

    /**
     * Event handling runs as tasks posted to mSafeHandler, so the lists and caches are changed by
     * those tasks and not inline in the RxToolKit callbacks.
     */
    private void postSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    /**
     * Does nothing unless both members are present. It takes the first pooled board of the right
     * kind or builds a new one, then configures it with the restored count and moves it to point.
     * After that it adds the board to the list and attaches it to the root.
     */
    private void createAndAddView(RoomMember.RoomMemberData fromData, RoomMember.RoomMemberData toData, String giftType, String image, String name, PointF point, GiftBoardEvent giftBoardEvent, int count) {
        if (fromData != null && toData != null) {
            GivingEffect giftGivingEffectsItem = null;
            Bitmap giftGivingEffectItemBitmap = null;
            if (fromData.send_effect != null && !TextUtils.isEmpty(fromData.send_effect)) {
                giftGivingEffectsItem = EffectsManager.GetGiftGivingDecorItem(fromData.send_effect);
                if (giftGivingEffectsItem != null) {
                    giftGivingEffectItemBitmap = EffectsManager.INSTANCE
                            .getGiftGivingEffectsManager().getGiftGivingEffectsBitmap(mContext, giftGivingEffectsItem);
                }
            }
            VoiceGiftBoardView voiceGiftBoardView = null;
            // A board counts as an effect board only when both the effect item and its bitmap
            // resolved. This split has to match the isSendEffect check used when pooling, so each
            // pool holds one kind.
            if (giftGivingEffectsItem != null && giftGivingEffectItemBitmap != null) {
                PLog.d(TAG, "mGiftBoardViewEffectCache " + mGiftBoardViewEffectCache.size());
                if (mGiftBoardViewEffectCache.size() > 0) {
                    voiceGiftBoardView = mGiftBoardViewEffectCache.remove(0);
                    PLog.d(TAG, "mGiftBoardViewEffectCache " + mGiftBoardViewEffectCache.size());
                }
            } else {
                PLog.d(TAG, "mGiftBoardViewCache " + mGiftBoardViewCache.size());
                if (mGiftBoardViewCache.size() > 0) {
                    voiceGiftBoardView = mGiftBoardViewCache.remove(0);
                    PLog.d(TAG, "mGiftBoardViewCache " + mGiftBoardViewCache.size());
                }
            }
            if (voiceGiftBoardView == null) {
                PLog.d(TAG, "VoiceGiftBoardView");
                voiceGiftBoardView = new VoiceGiftBoardView(mRootView, giftGivingEffectsItem, giftGivingEffectItemBitmap);
            }
            // The completion callback given to the board calls postCache, so the next queued event
            // runs when the board signals it. updateCount seeds the restored count before
            // addCount(false).
            voiceGiftBoardView.updateData(giftGivingEffectsItem, giftGivingEffectItemBitmap, this, () -> {
                postCache();
            }).setVisibility(mDisPlayState)
                    .cacheEvent(giftBoardEvent)
                    .updateCount(count)
                    .updateGiftIv(giftType, image, name, giftBoardEvent.getBitmapId())
                    .updateFromIv(fromData.userImage)
                    .updateToIv(toData.userImage)
                    .updateFromName(fromData.userName)
                    .updateToName(toData.userName)
                    .updateFromPosition(fromData.position)
                    .updateToPosition(toData.position)
                    .addCount(false)
                    .updatePoint(point)
                    .moveTo();
            // List order is top-to-bottom slot order; updateViewPoint and the layout switch index
            // boards by it.
            mGiftBoardViews.add(voiceGiftBoardView);
            voiceGiftBoardView.show();
            voiceGiftBoardView.addViewToRoot(mRootView);
            PLog.d(TAG, "createAndAddView: " + giftType);
        }
    }

    /**
     * Takes the head event; handleGiftBoardEventInner may put it back at the head if boards are
     * still busy. Does nothing when the queue is empty.
     */
    private void postCache() {
        if (!mEventCache.isEmpty()) {
            PLog.d(TAG, "post Cache");
            handleGiftBoardEventInner(mEventCache.removeFirst());
        }
    }

    private void initListener() {
        RxToolKit.Build(mKey, GiftBoardEvent.class).action((action) -> {
            handleGiftBoardEvent(action);
        }).register();

        RxToolKit.Build(mKey, GiftBoardEvent.GiftBoardDisplayEvent.class).action((action) -> {
            handleGiftBoardDisplayEvent(action);
        }).register();
    }

    /**
     * While events are queued, a new one joins the tail so the display order holds. For example,
     * with queue [A], B arriving gives [A, B].
     */
    public void handleGiftBoardEvent(GiftBoardEvent action) {
        postSafely(() -> {
            if (!mEventCache.isEmpty()) {
                mEventCache.addLast(action);
                return;
            }
            handleGiftBoardEventInner(action);
        });
    }

    /**
     * Stores the state for boards created later and applies it to every board now showing.
     */
    public void handleGiftBoardDisplayEvent(GiftBoardEvent.GiftBoardDisplayEvent displayEvent) {
        postSafely(() -> {
            mDisPlayState = displayEvent.isDisPlayState();
            for (int i = 0; i < mGiftBoardViews.size(); i++) {
                mGiftBoardViews.get(i).setVisibility(displayEvent.isDisPlayState());
            }
        });
    }

    /**
     * Checks run in this order: missing members, then merge into a matching board, then wait if
     * any board is busy, then place by board count.
     */
    private void handleGiftBoardEventInner(GiftBoardEvent action) {
        if (action == null) {
            return;
        }
        try {
            PLog.d(TAG, "handleGiftBoardEventInner " + action.getGiftType());
            RoomMember.RoomMemberData fromData = action.getFromData();
            RoomMember.RoomMemberData toData = action.getToData();
            // The event is dropped and the queue moves on, so a bad event does not leave the rest
            // waiting.
            if (fromData == null || toData == null) {
                postCache();
                return;
            }
            String giftType = action.getGiftType();
            String image = action.getImage();
            String name = action.getName();
            for (VoiceGiftBoardView voiceGiftBoardView : mGiftBoardViews) {
                // A match needs the same sender position, receiver position and gift type;
                // isForceNew skips merging and always gives a new board.
                if (!action.isForceNew() && voiceGiftBoardView.isEqual(fromData.position, toData.position, giftType)) {
                    if (voiceGiftBoardView.isRemoving()) {
                        //如果正在移除这个礼物，则放到缓存前面
                        mEventCache.addFirst(action);
                        PLog.d(TAG, voiceGiftBoardView.getGiftType() + "is removing when find addCount so add [" + action.getGiftType() + "] into cache");
                        PLog.d(TAG, "EventCache size=" + mEventCache.size());
                        return;
                    } else {
                        voiceGiftBoardView.addCount(true);
                        voiceGiftBoardView.show();
                        //post下一个礼物
                        postCache();
                        return;
                    }
                }
            }

            // A new board is placed only when no board is animating or being removed; otherwise
            // the event goes back to the head so it is tried first next time.
            for (VoiceGiftBoardView voiceGiftBoardView : mGiftBoardViews) {
                if (voiceGiftBoardView.isAnimating()) {
                    //如果正在动画中,则放到缓存最前面
                    mEventCache.addFirst(action);
                    PLog.d(TAG, voiceGiftBoardView.getGiftType() + " is in animation so add [" + action.getGiftType() + "] into cache");
                    PLog.d(TAG, "EventCache size=" + mEventCache.size());
                    return;
                }
                if (voiceGiftBoardView.isRemoving()) {
                    //如果正在移除，为保证显示顺序，则放到缓存最前面
                    mEventCache.addFirst(action);
                    PLog.d(TAG, voiceGiftBoardView.getGiftType() + " is removing so add [" + action.getGiftType() + "] into cache");
                    PLog.d(TAG, "EventCache size=" + mEventCache.size());
                    return;
                }
            }

            // Resumes a count saved within the last five seconds. For example, a board with key K
            // dismissed at count 7 makes the next K event start from 7; otherwise it starts from
            // 0.
            int count = 0;
            DataHolder holder = mDataCache.get(action.getKey());
            if (holder != null) {
                count = holder.mCountCache;
                PLog.d(TAG, "want restore [" + action.getKey() + "] count =" + count);
            }

            PLog.d(TAG, "handleGiftBoard before realSize=" + mGiftBoardViews.size());
            // With no boards, the new one takes the middle slot. With one, the old board moves to
            // the upper slot of two and the new one goes below. With two, both shift up and the
            // new one takes the bottom of three.
            switch (mGiftBoardViews.size()) {
                case 0: {
                    createAndAddView(fromData, toData, giftType, image, name, mMidPointWhenThree, action, count);
                    break;
                }
                case 1: {
                    mGiftBoardViews.get(0).updatePoint(mTopPointWhenTwo).moveTo();
                    createAndAddView(fromData, toData, giftType, image, name, mBottomPointWhenTwo, action, count);
                    break;
                }
                case 2: {
                    mGiftBoardViews.get(0).updatePoint(mTopPointWhenThree).moveTo();
                    mGiftBoardViews.get(1).updatePoint(mMidPointWhenThree).moveTo();
                    createAndAddView(fromData, toData, giftType, image, name, mBottomPointWhenThree, action, count);
                    break;
                }
                default: {
                    // With three or more boards, the oldest is dismissed and this event runs again
                    // once it is gone, which then falls into case 2. The busy check above means
                    // this board is not already removing, so it is not skipped.
                    removeGiftBoardView(mGiftBoardViews.get(0), () -> {
                        handleGiftBoardEventInner(action);
                    });
                    break;
                }
            }
            PLog.d(TAG, "handleGiftBoard after realSize=" + mGiftBoardViews.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(mKey);
        mSafeHandler.release();
        clearAllGift();
    }

    @Override
    public void func(VoiceGiftBoardView voiceGiftBoardView) {
        try {
            PLog.d(TAG, "begin " + voiceGiftBoardView.getGiftType() + " dismiss,now board size=[" + mGiftBoardViews.size() + "]");
            removeGiftBoardView(voiceGiftBoardView, () -> {
                PLog.d(TAG, "finish " + voiceGiftBoardView.getGiftType() + " dismiss,now board size =[" + mGiftBoardViews.size() + "]");
                updateViewPoint(mGiftBoardViews.size());
                postCache();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A board already being removed is ignored, so a second request does not start another
     * dismiss. The actual removal runs after the dismiss animation's callback.
     */
    private void removeGiftBoardView(VoiceGiftBoardView voiceGiftBoardView, Runnable cb) {
        try {
            if (voiceGiftBoardView.isRemoving()) {
                return;
            }
            voiceGiftBoardView.dismissAnimator(() -> {
                removeGiftBoardViewInner(voiceGiftBoardView, cb);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view and list entry, saves the count, pools the board and then runs cb, which
     * may be null.
     */
    private void removeGiftBoardViewInner(VoiceGiftBoardView voiceGiftBoardView, Runnable cb) {
        mRootView.removeView(voiceGiftBoardView.getView());
        mGiftBoardViews.remove(voiceGiftBoardView);

        GiftBoardEvent giftBoardEvent = voiceGiftBoardView.getCacheEvent();
        if (giftBoardEvent != null) {
            //保存当前
            DataHolder holder = new DataHolder();
            holder.mCountCache = voiceGiftBoardView.getCount();
            mDataCache.put(giftBoardEvent.getKey(), holder);
            //5s这个event就删除；
            mSafeHandler.postDelaySafely(() -> {
                // The identity check stops an older timer from erasing a newer save under the same
                // key. For example, a save at 0s and a save at 3s mean the first timer, at 5s,
                // finds the newer holder and leaves it; that holder is removed at 8s.
                if (mDataCache.get(giftBoardEvent.getKey()) == holder) {
                    mDataCache.remove(giftBoardEvent.getKey());
                }
            }, mCacheClearTime);
        }

        // The board is destroyed before pooling and set up again through updateData when reused.
        // Once a pool holds two boards, further ones are not kept.
        voiceGiftBoardView.destroy();
        if (voiceGiftBoardView.isSendEffect()) {
            if (mGiftBoardViewEffectCache.size() < 2) {
                mGiftBoardViewEffectCache.add(voiceGiftBoardView);
                PLog.d(TAG, "ADD mGiftBoardViewEffectCache " + mGiftBoardViewEffectCache.size());
            }
        } else {
            if (mGiftBoardViewCache.size() < 2) {
                mGiftBoardViewCache.add(voiceGiftBoardView);
                PLog.d(TAG, "ADD mGiftBoardViewCache " + mGiftBoardViewCache.size());
            }
        }
        if (cb != null) {
            cb.run();
        }
    }


    /**
     * Uses the same slots as the placement switch, so positions match whether boards are added or
     * removed. Counts of 0 or more than 3 leave the boards where they are.
     */
    public void updateViewPoint(int currentPoint) {
        switch (currentPoint) {
            case 1: {
                mGiftBoardViews.get(0).updatePoint(mMidPointWhenThree).moveTo();
                break;
            }
            case 2: {
                mGiftBoardViews.get(0).updatePoint(mTopPointWhenTwo).moveTo();
                mGiftBoardViews.get(1).updatePoint(mBottomPointWhenTwo).moveTo();
                break;
            }
            case 3: {
                mGiftBoardViews.get(0).updatePoint(mTopPointWhenThree).moveTo();
                mGiftBoardViews.get(1).updatePoint(mMidPointWhenThree).moveTo();
                mGiftBoardViews.get(2).updatePoint(mBottomPointWhenThree).moveTo();
                break;
            }
        }
    }


    /**
     * Drops queued events and saved counts, destroys and detaches every board, and empties both
     * pools. Delayed cleanups still pending find no matching holder and change nothing.
     */
    public void clearAllGift() {
        mEventCache.clear();
        mDataCache.clear();
        for (VoiceGiftBoardView giftView : mGiftBoardViews) {
            giftView.destroy();
            mRootView.removeView(giftView.getView());
        }
        mGiftBoardViews.clear();
        mGiftBoardViewCache.clear();
        mGiftBoardViewEffectCache.clear();
    }

    /**
     * A separate object per save, so the delayed cleanup can tell by identity whether its entry
     * has been replaced.
     */
    private static class DataHolder {
        public int mCountCache;
    }


}
