/*
 * Stacks a circular user avatar with an optional sex badge and up to three frame-animation layers:
 * a user decoration frame, a one-shot up-seat effect and a room decoration frame that only the
 * master seat shows. Each decoration setter needs the view's measured size, so it re-checks every
 * 100 ms for about 21 tries before building or resizing a layer. Animation data comes from
 * manifest lookups. A missing entry triggers a manifest refresh on the first three misses and
 * another attempt 10 s later. The two nested image views build the frame animations, chaining an
 * optional one-shot intro into the repeating loop, and replay requests made while detached once
 * they are attached again.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.ToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.RNActivityManager;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.effect.frames.HeadDecorFramesAnim;
import cybemex.project.common.effect.frames.RoomHeadDecorFramesAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.effect.headdecor.HeadDecorManiFest;
import cybemex.project.common.effect.roomheaddecor.RoomHeadDecorManiFest;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.flutter.Arguments;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Child z-order is fixed by the constructor and the add calls: room layer at index 0 (drawn under
 * the avatar), avatar at 1, badge at 2, user decoration at 3, and the up-seat layer appended last
 * so it draws on top.
 */
public class HeadDecorView extends FrameLayout {

    /**
     * 性别
     */
    public static final int NONE_SEX = -1;
    /**
     * updateUserSex maps this value to the male icon, NONE_SEX hides the badge, and any other
     * value shows the female icon; for example a sex of 0 or 2 shows the female icon.
     */
    private static final int MALE_SEX = 1;

    /**
     * 头像框大小倍数
     */
    private static final float HEAD_DECOR_SCALE = 1.4f;
    //座位上麦动画缩放比
    private static final float HEAD_UP_SEAT_ANIM_SCALE = 3f;

    /**
     * 日志
     */
    private static final String TAG = "HeadDecorView";

    private CircleImageView mCircleImageView;
    private ImageView mSexImageView;
    /**
     * Starting side of the sex badge, 20 dp in pixels, computed once for the class; setSexWidth
     * later replaces it with a quarter of this view's measured width.
     */
    private static final int size = ScreenUtils.dip2px(20);
    private String mUrl;

    /**
     * Last master flag passed to setRoomHeadDecorate; room decoration retries read it again when
     * they rebuild the layer.
     */
    private boolean isMasterPosition = false;
    /**
     * Created lazily by createAndAddDecorImageView and replaced, not reused, whenever needReplace
     * asks for a rebuild.
     */
    private HeadDecorateImageView mDecorateImageView;
    private HeadDecorateImageView mUpSeatAnimImageView;
    private boolean isDetached = false;
    /**
     * Every posted task and measure retry of the outer view goes through this handler;
     * onDetachedFromWindow removes all of its callbacks, so pending retries and queued
     * setHeadDecorate work are dropped on detach.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    public HeadDecorView(Context context) {
        this(context, null);
    }

    public HeadDecorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //房间动画特效
        mRoomHeadDecorateAnimImageView = new RoomHeadDecorateImageView(getContext());
        // The room layer goes in first at index 0 so it draws beneath the avatar; it stays GONE
        // until a room decoration with animation data is applied.
        addView(mRoomHeadDecorateAnimImageView, 0);
        mRoomHeadDecorateAnimImageView.setVisibility(GONE);
        //初始化CircleImageView
        mCircleImageView = new CircleImageView(getContext());
        mCircleImageView.setImageResource(AppDecorateKt.getDefaultUserHead());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Index 1 puts the avatar above the room layer; createAndAddDecorImageView later relies on
        // these three children existing when it inserts at index 3.
        addView(mCircleImageView, 1, lp);
        //初始化SexImage
        mSexImageView = new ImageView(getContext());
        lp = new LayoutParams(size, size);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mSexImageView.setLayoutParams(lp);
        addView(mSexImageView, 2);
        mSexImageView.setVisibility(GONE);

        //attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadDecorView, defStyleAttr, 0);
        int borderWidth = a.getDimensionPixelSize(R.styleable.HeadDecorView_border_width, 0);
        int borderColor = a.getColor(R.styleable.HeadDecorView_border_color, Color.BLACK);
        boolean borderOverlay = a.getBoolean(R.styleable.HeadDecorView_border_overlay, false);
        Drawable headImage = a.getDrawable(R.styleable.HeadDecorView_src);
        a.recycle();

        mCircleImageView.setBorderWidth(borderWidth);
        mCircleImageView.setBorderColor(borderColor);
        mCircleImageView.setBorderOverlay(borderOverlay);
        // Without a src attribute the default user head set above stays in place.
        if (headImage != null) {
            mCircleImageView.setImageDrawable(headImage);
        }
        // Decoration layers are sized larger than this view (1.4x and 3x), so children must be
        // allowed to draw past its bounds.
        setClipChildren(false);
    }

    private Runnable mSexMeasureCheckRunnable = () -> {
        PLog.debug(TAG, "SexMeasureCheckRunnable");
        setSexWidth();
    };

    /**
     * Counts 100 ms waits for a non-zero size; once it exceeds 20, setSexWidth returns at once
     * without resizing the badge.
     */
    private int mSexMissCount = 0;

    /**
     * Removing the pending runnable first keeps at most one retry queued however often this is
     * called. Once measured, the badge side is a quarter of the width, e.g. a 96 px wide view
     * gives a 24 x 24 badge anchored bottom-center.
     */
    private void setSexWidth() {
        mSafeHandler.removeCallbacks(mSexMeasureCheckRunnable);
        if (mSexMissCount > 20) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            mSafeHandler.postDelaySafely(mSexMeasureCheckRunnable, 100);
            mSexMissCount++;
        } else {
            //update width
            if (mSexImageView != null) {
                int sexLength = (int) (width * 0.25);
                LayoutParams lp = new LayoutParams(sexLength, sexLength);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mSexImageView.setLayoutParams(lp);
            }
        }
    }

    public void setBorderColor(int borderColor) {
        mCircleImageView.setBorderColor(borderColor);
    }

    public void setBordOverlay(boolean borderOverlay) {
        mCircleImageView.setBorderOverlay(borderOverlay);
    }

    public void setBorderWidth(int borderWidth) {
        mCircleImageView.setBorderWidth(borderWidth);
    }

    public void setImageResource(int resId) {
        mCircleImageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mCircleImageView.setImageBitmap(bitmap);
    }

    public CircleImageView getRealHeadImage() {
        return mCircleImageView;
    }

    /**
     * The URL is kept for getHeadUrl before loading; the image is requested at 150 x 150 with the
     * default head as fallback resource.
     */
    public void setUserHeadImageUrl(String url) {
        mUrl = url;
        PicassoUtils.loadImageByDefaultBySize(getContext(), url, mCircleImageView, 150, 150, AppDecorateKt.getDefaultUserHead());
    }

    public void setUserSex(int sex) {
        // Sizing runs before the icon is chosen; if the view is not measured yet, the badge keeps
        // its 20 dp size until a retry resizes it.
        setSexWidth();
        if (mSexImageView != null) {
            updateUserSex(mSexImageView, sex);
        }
    }

    /**
     * 更新用户性别信息
     */
    public void updateUserSex(ImageView view, int sex) {
        switch (sex) {
            case NONE_SEX: {
                view.setVisibility(GONE);
            }
            break;
            case MALE_SEX: {
                view.setVisibility(VISIBLE);
                view.setImageResource(R.mipmap.ic_male);
            }
            break;
            default: {
                view.setVisibility(VISIBLE);
                view.setImageResource(R.mipmap.ic_female);
            }
            break;
        }
    }

    public String getHeadUrl() {
        return mUrl;
    }


    //用户态头像框
    public void setHeadDecorate(UserInfoResult.AvatarBox avatarBox) {
        if (avatarBox != null) {
            setHeadDecorate(avatarBox.avatar_box_type);
        } else {
            clearHeadDecorate();
        }
    }

    public void clearHeadDecorate() {
        // Posted through the same handler as setHeadDecorate's work rather than run directly.
        mSafeHandler.postSafely(this::clearHeadDecorateInner);
    }

    /**
     * Cancels any pending measure retry first so a queued setHeadDecorate cannot re-add a frame
     * after the removal. mDecorateImageView keeps its reference, so the next setHeadDecorate still
     * goes through the needReplace branch.
     */
    public void clearHeadDecorateInner() {
        mSafeHandler.removeCallbacks(mHeadDecorAnimMeasureCheckRunnable);
        if (mDecorateImageView != null) {
            if (mDecorateImageView.getParent() != null) {
                removeView(mDecorateImageView);
            }
        }
    }

    private Runnable mHeadDecorAnimMeasureCheckRunnable = () -> {
        PLog.debug(TAG, "HeadDecorAnimMeasureCheckRunnable");
        // Reads the field rather than capturing an argument, so a retry always applies the newest
        // requested type.
        setHeadDecorate(this.mHeadDecorAnimMeasureCheckType);
    };

    private String mHeadDecorAnimMeasureCheckType = "";

    /**
     * Reset to 0 whenever the view is measured or an empty type is handled.
     */
    private int mHeadDecorMissCount = 0;

    /**
     * Returns immediately and does the work in a posted task. An existing layer is only rebuilt
     * when needReplace is true: a different type, no animation yet, or an animation that is not
     * running. For example, asking again for the type that is already running does nothing, while
     * a stopped one of the same type is rebuilt.
     */
    public void setHeadDecorate(String decorateType) {
        mHeadDecorAnimMeasureCheckType = decorateType;
        mSafeHandler.postSafely(() -> {
            mSafeHandler.removeCallbacks(mHeadDecorAnimMeasureCheckRunnable);
            // This counter is shared by all calls. Once it passes 20 the retries stop and it is
            // reset, so a later setHeadDecorate call starts a fresh round.
            if (mHeadDecorMissCount > 20) {
                mHeadDecorMissCount = 0;
                return;
            }
            int width = getWidth();
            int height = getHeight();
            // An empty type does not wait for measurement; it goes straight through so the layer
            // can clear its animation.
            if ((width == 0 || height == 0) && !TextUtils.isEmpty(decorateType)) {
                mSafeHandler.postDelaySafely(mHeadDecorAnimMeasureCheckRunnable, 100);
                mHeadDecorMissCount++;
            } else {
                mHeadDecorMissCount = 0;
                PLog.i(TAG, "setHeadDecorate[" + hashCode() + "] type=" + decorateType);
                if (mDecorateImageView != null) {
                    if (mDecorateImageView.needReplace(decorateType)) {
                        // The old layer is removed and a fresh one inserted at index 3 instead of
                        // reusing it.
                        clearHeadDecorateInner();
                        createAndAddDecorImageView();
                        setDecorImageType(decorateType);
                    }
                } else {
                    createAndAddDecorImageView();
                    setDecorImageType(decorateType);
                }
            }
        });
    }

    private void setDecorImageType(String decorateType) {
        if (mDecorateImageView != null) {
            mDecorateImageView.setDecorAnim(decorateType);
        }
    }

    /**
     * Sizes the layer from this view's current size times 1.4, centered, e.g. 100 x 100 becomes
     * 140 x 140; if reached with an empty type before measurement, the layer is 0 x 0. Repeat is
     * on, and it stays at index 3 above avatar and badge.
     */
    private void createAndAddDecorImageView() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = new LayoutParams((int) (width * HEAD_DECOR_SCALE),
                (int) (height * HEAD_DECOR_SCALE));
        lp.gravity = Gravity.CENTER;
        mDecorateImageView = new HeadDecorateImageView(getContext());
        mDecorateImageView.setLayoutParams(lp);
        mDecorateImageView.setRepeat(true);
        addView(mDecorateImageView, 3);
    }

    //上麦特效 start->
    private Runnable mUpSeatAnimMeasureCheckRunnable = () -> {
        PLog.i(TAG, "UpSeatAnimMeasureCheckRunnable");
        setUpSeatAnim(this.mUpSeatAnimMeasureCheckType);
    };

    /**
     * Latest requested up-seat type, read by the retry runnable.
     */
    private String mUpSeatAnimMeasureCheckType = "";

    /**
     * Counts 100 ms waits for a non-zero size; once it exceeds 20, setUpSeatAnim's posted work
     * returns without playing anything.
     */
    private int mUpSeatMissCount = 0;

    /**
     * Empty types are ignored, so this cannot be used to clear; clearUpSeatAnim does that. Each
     * accepted call stops any current up-seat animation and starts the requested one from the
     * beginning, even if it is the same type.
     */
    public void setUpSeatAnim(String upSeatAnimType) {
        if (TextUtils.isEmpty(upSeatAnimType)) {
            return;
        }
        mUpSeatAnimMeasureCheckType = upSeatAnimType;
        mSafeHandler.postSafely(() -> {
            mSafeHandler.removeCallbacks(mUpSeatAnimMeasureCheckRunnable);
            if (mUpSeatMissCount > 20) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            if ((width == 0 || height == 0) && !TextUtils.isEmpty(upSeatAnimType)) {
                mSafeHandler.postDelaySafely(mUpSeatAnimMeasureCheckRunnable, 100);
                mUpSeatMissCount++;
            } else {
                if (mUpSeatAnimImageView != null) {
                    mUpSeatAnimImageView.clearDecorAnim();
                } else {
                    // After creation the field is non-null, which the following setDecorAnim call
                    // relies on.
                    createAndAddUpSeatImageView();
                }
                mUpSeatAnimImageView.setDecorAnim(upSeatAnimType);
            }
        });
    }

    /**
     * Only stops the animation; the layer stays in the hierarchy for the next setUpSeatAnim.
     */
    public void clearUpSeatAnim() {
        if (mUpSeatAnimImageView != null) {
            mUpSeatAnimImageView.clearDecorAnim();
        }
    }

    /**
     * The layer is three times this view's size and centered, e.g. 80 x 80 becomes 240 x 240,
     * stretched with FIT_XY. Repeat off makes it play once, and its onRelease then drops the last
     * frame; load callbacks are turned off for this layer.
     */
    private void createAndAddUpSeatImageView() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = new LayoutParams((int) (width * HEAD_UP_SEAT_ANIM_SCALE),
                (int) (height * HEAD_UP_SEAT_ANIM_SCALE));
        lp.gravity = Gravity.CENTER;
        mUpSeatAnimImageView = new HeadDecorateImageView(getContext());
        mUpSeatAnimImageView.setReportRn(false);
        mUpSeatAnimImageView.setRepeat(false);
        mUpSeatAnimImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mUpSeatAnimImageView.setLayoutParams(lp);
        addView(mUpSeatAnimImageView);
    }
    //上麦特效 end<-

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    //房间态头像框
    public void setRoomHeadDecorate(String headDecorType, boolean isMasterPosition) {
        this.isMasterPosition = isMasterPosition;
        if (TextUtils.isEmpty(headDecorType) || !isMasterPosition) {
            clearRoomHeadDecorate();
            return;
        }
        this.setRoomHeadDecorateInner(headDecorType);
    }

    public void clearRoomHeadDecorate() {
        clearRoomHeadDecorateInner();
    }

    /**
     * Created in the constructor, so the room methods use it without null checks.
     */
    private RoomHeadDecorateImageView mRoomHeadDecorateAnimImageView;

    private Runnable mRoomHeadDecorAnimMeasureCheckRunnable = () -> {
        PLog.i(TAG, "RoomHeadDecorAnimMeasureCheckRunnable");
        setRoomHeadDecorateInner(this.mRoomHeadDecorAnimMeasureCheckType);
    };

    /**
     * Latest room decoration type; cleared to an empty string by clearRoomHeadDecorateInner.
     */
    private String mRoomHeadDecorAnimMeasureCheckType = "";

    /**
     * Layout is computed from this view's current size, so it must run after measurement; repeat,
     * FIT_XY and VISIBLE are set again on every call.
     */
    private void updateRoomHeadDecorImageView(float scaleWidth, float scaleHeight) {
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = new LayoutParams((int) (width * scaleWidth),
                (int) (height * scaleHeight));
        lp.gravity = Gravity.CENTER;
        mRoomHeadDecorateAnimImageView.setRepeat(true);
        mRoomHeadDecorateAnimImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mRoomHeadDecorateAnimImageView.setLayoutParams(lp);
        mRoomHeadDecorateAnimImageView.setVisibility(VISIBLE);
    }

    /**
     * Counts 100 ms waits for a non-zero size; it is reset when measurement succeeds or when the
     * cap is reached.
     */
    private int mRoomHeadDecorMissCount = 0;

    /**
     * Counts consecutive manifest misses; only the first three trigger a refresh, later misses
     * only schedule a retry.
     */
    private int mRoomHeadDecorManiFestMissCount = 0;

    /**
     * 设置房间头像框
     *
     * @param roomHeadDecorAnimType
     */
    private void setRoomHeadDecorateInner(String roomHeadDecorAnimType) {
        mRoomHeadDecorAnimMeasureCheckType = roomHeadDecorAnimType;
        mSafeHandler.removeCallbacks(mRoomHeadDecorAnimMeasureCheckRunnable);
        if (mRoomHeadDecorMissCount > 20) {
            mRoomHeadDecorMissCount = 0;
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if ((width == 0 || height == 0) && !TextUtils.isEmpty(roomHeadDecorAnimType)) {
            mSafeHandler.postDelaySafely(mRoomHeadDecorAnimMeasureCheckRunnable, 100);
            mRoomHeadDecorMissCount++;
        } else {
            mRoomHeadDecorMissCount = 0;
            PLog.i(TAG, "set RoomHeadDecorate[" + hashCode() + "] type=" + roomHeadDecorAnimType);
            if (mRoomHeadDecorateAnimImageView.needReplace(roomHeadDecorAnimType)) {
                //重新设置动画
                setRoomDecorImageType(roomHeadDecorAnimType, isMasterPosition);
            }
        }
    }

    private void setRoomDecorImageType(String roomDecorAnimType, boolean isOwner) {
        RoomHeadDecorManiFest.RoomHeadDecorManiFestItem item = EffectsMainFestManager.FindRoomHeadDecorManiFestItem(roomDecorAnimType);
        // Only a manifest entry with animation data resizes this layer and makes it VISIBLE.
        // An entry without it leaves the layer's previous size and visibility, which is GONE after
        // construction or a clear; a missing entry is retried every 10 s. For example, scaleX 1.5
        // and scaleY 1.2 on a 100x100 view give 150x120.
        if (item == null) {
            // Misses 0, 1 and 2 request a refresh; the fourth and later misses only wait for the
            // 10 s retry.
            if (mRoomHeadDecorManiFestMissCount < 3) {
                EffectsManager.RefreshRoomHeadDecorManiFest(null);
            }
            mRoomHeadDecorManiFestMissCount++;
            mSafeHandler.postDelaySafely(mRoomHeadDecorAnimMeasureCheckRunnable, 10 * 1000);
            return;
        }
        mRoomHeadDecorManiFestMissCount = 0;
        if (item.animate != null) {
            updateRoomHeadDecorImageView(item.animate.scaleX, item.animate.scaleY);
        }

        // Passes the stored master flag, which the room layer compares with the manifest item's
        // owner setting.
        mRoomHeadDecorateAnimImageView.setDecorAnim(roomDecorAnimType, isOwner);
    }

    /**
     * Cancels pending retries and clears the stored type so nothing re-applies the old decoration,
     * then stops the animation and hides the layer.
     */
    private void clearRoomHeadDecorateInner() {
        mSafeHandler.removeCallbacks(mRoomHeadDecorAnimMeasureCheckRunnable);
        mRoomHeadDecorAnimMeasureCheckType = "";
        mRoomHeadDecorateAnimImageView.setOwner(false);
        mRoomHeadDecorateAnimImageView.clearDecorAnim();
        mRoomHeadDecorateAnimImageView.setVisibility(GONE);
    }

    // HeadDecorateImageView Lifecycle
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
     * 头像Decorate动画层
     */
    public static class HeadDecorateImageView extends AppCompatImageView implements BitmapFramesAnim.BitmapFramesAnimListener {

        private static final String TAG = "HeadDecorateImageView";
        private HeadDecorFramesAnim mAnimFrame;
        /**
         * Last requested type; reCheck and onAttachedToWindow reapply it.
         */
        private String mCurHeadDecorType;
        private boolean isDetached = false;
        /**
         * Consecutive manifest misses; only the first three trigger a refresh.
         */
        private int missCount = 0;
        private SafeHandler mSafeHandler = new SafeHandler();
        /**
         * When false, loadStart, loadSuccess and loadError do nothing; the up-seat layer turns it
         * off.
         */
        private boolean isReportRn = true;
        private boolean isRepeat = true;
        /**
         * Types requested while detached, in arrival order; cleared on detach and drained on
         * attach.
         */
        private List<String> mTypeCache = new ArrayList<>();

        public HeadDecorateImageView(Context context) {
            this(context, null);
        }

        public HeadDecorateImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public HeadDecorateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setReportRn(boolean isReportRn) {
            this.isReportRn = isReportRn;
        }

        public void setRepeat(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        /**
         * Reads the field at run time, so a retry applies whatever type was requested last.
         */
        private Runnable reCheck = () -> setDecorAnim(mCurHeadDecorType);

        private int reCheckMissCount = 0;

        /**
         * True when the type differs, when no animation was ever built, or when the built one is
         * not running; e.g. the same type with a stopped animation still returns true.
         */
        public boolean needReplace(String decorateType) {
            if (!TextUtils.equals(decorateType, mCurHeadDecorType)) {
                return true;
            } else {
                if (mAnimFrame == null) {
                    return true;
                } else {
                    return !mAnimFrame.isRunning();
                }
            }
        }

        /**
         * Detached calls are only queued. The posted work clears on an empty type, returns early
         * when the same type is already running, and otherwise records the type before waiting for
         * a size, so reCheck retries the newest request. Once measured it looks up the manifest,
         * reports loadStart, and builds and starts the animation; a miss schedules a 10 s retry.
         */
        public void setDecorAnim(String decorateType) {
            if (isDetached) {
                putIntoCache(decorateType);
                return;
            }
            mSafeHandler.postSafely(() -> {
                if (!isDetached) {
                    if (TextUtils.isEmpty(decorateType)) {
                        clearDecorAnim();
                        mCurHeadDecorType = decorateType;
                        // A transparent resource replaces the previous frame so no stale
                        // decoration stays visible.
                        setImageResource(android.R.color.transparent);
                        return;
                    }
                    if (TextUtils.equals(mCurHeadDecorType, decorateType) && mAnimFrame != null && mAnimFrame.isRunning()) {
                        return;
                    }
                    // After 21 zero-size retries (about 2.1 s at 100 ms each) the retries stop and
                    // the count is reset, so a later call starts a fresh round.
                    if (reCheckMissCount > 20) {
                        reCheckMissCount = 0;
                        mSafeHandler.removeCallbacks(reCheck);
                        return;
                    }
                    mCurHeadDecorType = decorateType;
                    int width = getWidth();
                    int height = getHeight();
                    if ((width == 0 || height == 0)) {
                        mSafeHandler.postDelaySafely(reCheck, 100);
                        reCheckMissCount++;
                    } else {
                        reCheckMissCount = 0;
                        mSafeHandler.removeCallbacks(reCheck);
                        clearDecorAnim();
                        loadStart();
                        //set anim
                        long time = System.currentTimeMillis();
                        HeadDecorManiFest.HeadDecorManiFestItem item = EffectsMainFestManager.FindHeadDecorManiFestItem(decorateType);
                        Log.i(TAG, "setDecorAnim: find item cost " + (System.currentTimeMillis() - time));
                        // Checked again after the manifest lookup; if the view is detached by
                        // then, nothing is built and loadError is reported.
                        if (isDetached) {
                            loadError();
                            return;
                        }
                        if (item == null) {
                            if (missCount < 3) {
                                //尝试去更新
                                EffectsManager.RefreshHeadDecorManiFest(null);
                            }
                            missCount++;
                            mSafeHandler.removeCallbacks(reCheck);
                            mSafeHandler.postDelayed(reCheck, 10 * 1000);
                            return;
                        } else {
                            missCount = 0;
                        }
                        mSafeHandler.removeCallbacks(reCheck);
                        HeadDecorAnimData data = item.animate;
                        HeadDecorFramesAnim anim;
                        // An item without animation data ends with loadError; the previous
                        // animation has already been cleared above.
                        if (data == null) {
                            loadError();
                            return;
                        }

                        // With intro frames, a one-shot intro at preRepeatIFS is linked to the
                        // main loop at repeatIFS; without them only the main frames play. Repeat
                        // on the loop follows isRepeat.
                        if (!ToolKit.isEmpty(data.preRepeatFrames)) {
                            anim = new HeadDecorFramesAnim(this);
                            anim.setRepeat(false);
                            anim.setInterval(data.preRepeatIFS);
                            anim.setFrames(data.createCopy(data.preRepeatFrames));
                            //nextAnim
                            HeadDecorFramesAnim nextAnim = new HeadDecorFramesAnim(this);
                            nextAnim.setRepeat(isRepeat);
                            nextAnim.setInterval(data.repeatIFS);
                            nextAnim.setFrames(data.createCopy(data.repeatFrames));
                            //link
                            anim.setNext(nextAnim);
                        } else {
                            anim = new HeadDecorFramesAnim(this);
                            anim.setRepeat(isRepeat);
                            anim.setInterval(data.repeatIFS);
                            anim.setFrames(data.createCopy(data.repeatFrames));
                        }

                        mAnimFrame = anim;
                        mAnimFrame.setListener(this);
                        start();
                    }
                }
            });
        }

        /**
         * Reported just before the manifest lookup; success comes later from onFirstFrame.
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

        private void invokeRNCallBack(String callBack) {
            Arguments.createMap();
        }

        /**
         * Stops and releases the frames but keeps mAnimFrame, so needReplace afterwards depends on
         * its isRunning state.
         */
        public void clearDecorAnim() {
            if (mAnimFrame != null) {
                mAnimFrame.stopAll();
                mAnimFrame.releaseAll();
            }
        }

        /**
         * Calls while detached are ignored; the animation was already cleared by
         * onDetachedFromWindow.
         */
        public void pause() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.pause();
            }
        }

        public void resume() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.resume();
            }
        }

        /**
         * Does nothing when detached or before any animation has been built.
         */
        public void start() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
        }

        public boolean isRunning() {
            if (isDetached) {
                return false;
            }
            if (mAnimFrame != null) {
                return mAnimFrame.isRunning();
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
         * A non-repeating layer drops its drawable when the animation is released, so the last
         * frame of a one-shot effect is not left on screen.
         */
        @Override
        public void onRelease() {
            PLog.i(TAG, "onRelease");
            if (!isRepeat) {
                setImageDrawable(null);
            }
        }

        /**
         * The first drawn frame is the point where loading is reported as successful.
         */
        @Override
        public void onFirstFrame() {
            PLog.i(TAG, "onFirstFrame");
            loadSuccess();
        }

        /**
         * Set only by the two-argument constructor; controls EventBus registration across attach
         * and detach.
         */
        private boolean isForRn;

        /**
         * With isForRn this constructor registers with EventBus so that RN activity pause and resume
         * events pause and resume the animation. Detach unregisters it and attach registers it again.
         */
        public HeadDecorateImageView(Context context, boolean isForRn) {
            this(context, (AttributeSet) null);
            this.isForRn = isForRn;
            if (isForRn) {
                EventBus.getDefault().register(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityResume(RNActivityManager.RNActivityResumeEvent event) {
            this.resume();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityPause(RNActivityManager.RNActivityPauseEvent event) {
            this.pause();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStart(RNActivityManager.RNActivityStartEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStop(RNActivityManager.RNActivityStopEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityDestroy(RNActivityManager.RNActivityDestroyEvent event) {

        }

        /**
         * Clears the detached flag before replaying, since setDecorAnim queues again while it is
         * set. Queued types are replayed in order; with an empty queue the last known type is
         * reapplied, which restarts an animation cleared by the previous detach.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            Log.i(TAG, "onAttachedToWindow: ");
            isDetached = false;
            if (isForRn && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mSafeHandler.resume();
            if (!mTypeCache.isEmpty()) {
                drainCache();
            } else if (mCurHeadDecorType != null) {
                setDecorAnim(mCurHeadDecorType);
            }
        }

        /**
         * The detached flag is set first so calls made from here on are queued. The animation and
         * drawable are dropped, and the handler is released until the next attach.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            Log.i(TAG, "onDetachedFromWindow: ");
            isDetached = true;
            mTypeCache.clear();
            clearDecorAnim();
            setImageDrawable(null);
            if (isForRn) {
                EventBus.getDefault().unregister(this);
            }
            mSafeHandler.release();
        }

        private void putIntoCache(String decor) {
            mTypeCache.add(decor);
        }

        /**
         * Each entry posts its own setDecorAnim, oldest first, so the newest request is applied
         * last; e.g. a queue of "a", "b" ends with "b" as the current type.
         */
        private void drainCache() {
            while (!mTypeCache.isEmpty()) {
                String type = mTypeCache.remove(0);
                setDecorAnim(type);
            }
        }
    }

    /**
     * 房间头像Decorate动画层
     */
    public static class RoomHeadDecorateImageView extends AppCompatImageView implements BitmapFramesAnim.BitmapFramesAnimListener {

        private String mCurHeadDecorType;
        private static final String TAG = "HeadDecorateImageView";
        private RoomHeadDecorFramesAnim mAnimFrame;
        private boolean isDetached = false;
        /**
         * Owner flag from the latest setDecorAnim call; reCheck and replays after attach reuse it.
         */
        private boolean isMasterPosition = false;
        /**
         * Consecutive manifest misses; only the first three trigger a refresh.
         */
        private int missCount = 0;
        private SafeHandler mSafeHandler = new SafeHandler();
        private boolean isRepeat = true;
        /**
         * Types requested while detached, in arrival order; cleared on detach and drained on
         * attach.
         */
        private List<String> mTypeCache = new ArrayList<>();

        public RoomHeadDecorateImageView(Context context) {
            this(context, null);
        }

        public RoomHeadDecorateImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoomHeadDecorateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setRepeat(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        public void setOwner(boolean isOwner) {
            this.isMasterPosition = isOwner;
        }

        /**
         * Same rule as the user layer: replace on a different type, on no animation, or on an
         * animation that is not running.
         */
        public boolean needReplace(String decorateType) {
            if (!TextUtils.equals(decorateType, mCurHeadDecorType)) {
                return true;
            } else {
                if (mAnimFrame == null) {
                    return true;
                } else {
                    return !mAnimFrame.isRunning();
                }
            }
        }

        /**
         * Reads both fields at run time, so a retry uses the latest type and owner flag.
         */
        private Runnable reCheck = () -> setDecorAnim(mCurHeadDecorType, isMasterPosition);

        private int reCheckMissCount = 0;

        /**
         * The owner flag is stored before the detached check, so queued types later replay with
         * it. Empty types clear and hide the layer. Otherwise the size wait, manifest lookup and
         * animation build follow the same steps as the user layer.
         */
        public void setDecorAnim(String decorateType, boolean isOwner) {
            setOwner(isOwner);
            if (isDetached) {
                putIntoCache(decorateType);
                return;
            }
            if (TextUtils.isEmpty(decorateType)) {
                clearDecorAnim();
                mCurHeadDecorType = decorateType;
                setImageResource(android.R.color.transparent);
                setVisibility(GONE);
                return;
            }
            if (TextUtils.equals(mCurHeadDecorType, decorateType) && mAnimFrame != null && mAnimFrame.isRunning()) {
                return;
            }
            // Same cap as the user layer: after 21 zero-size retries the retries stop and the count
            // is reset.
            if (reCheckMissCount > 20) {
                reCheckMissCount = 0;
                mSafeHandler.removeCallbacks(reCheck);
                return;
            }
            mCurHeadDecorType = decorateType;
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                mSafeHandler.postDelaySafely(reCheck, 100);
                reCheckMissCount++;
            } else {
                reCheckMissCount = 0;
                mSafeHandler.removeCallbacks(reCheck);
                clearDecorAnim();
                //set anim
                long time = System.currentTimeMillis();
                RoomHeadDecorManiFest.RoomHeadDecorManiFestItem item = EffectsMainFestManager.FindRoomHeadDecorManiFestItem(decorateType);
                Log.i(TAG, "setRoomDecorAnim: find item cost " + (System.currentTimeMillis() - time));
                if (isDetached) {
                    return;
                }
                RoomHeadDecorFramesAnim anim;
                if (item == null) {
                    if (missCount < 3) {
                        //尝试去更新
                        EffectsManager.RefreshRoomHeadDecorManiFest(null);
                    }
                    missCount++;
                    mSafeHandler.removeCallbacks(reCheck);
                    mSafeHandler.postDelayed(reCheck, 10 * 1000);
                    return;
                } else {
                    // An item with animation data whose owner setting differs from the caller's
                    // flag hides the layer; e.g. an owner-only item requested with isOwner false
                    // is not shown. The miss counter is not reset on this path.
                    if (item.animate != null && isOwner != item.animate.isOwner) {
                        clearDecorAnim();
                        setImageResource(android.R.color.transparent);
                        setVisibility(GONE);
                        return;
                    }
                    missCount = 0;
                }
                mSafeHandler.removeCallbacks(reCheck);
                HeadDecorAnimData data = item.animate;
                // An item without animation data leaves the layer with its animation already
                // cleared above.
                if (data == null) {
                    return;
                }
                // With intro frames, a one-shot intro at preRepeatIFS is linked to the loop at
                // repeatIFS; otherwise only the loop frames play, repeating when isRepeat is set.
                if (!ToolKit.isEmpty(data.preRepeatFrames)) {
                    anim = new RoomHeadDecorFramesAnim(this);
                    anim.setRepeat(false);
                    anim.setInterval(data.preRepeatIFS);
                    anim.setFrames(data.createCopy(data.preRepeatFrames));
                    //nextAnim
                    RoomHeadDecorFramesAnim nextAnim = new RoomHeadDecorFramesAnim(this);
                    nextAnim.setRepeat(isRepeat);
                    nextAnim.setInterval(data.repeatIFS);
                    nextAnim.setFrames(data.createCopy(data.repeatFrames));
                    //link
                    anim.setNext(nextAnim);
                } else {
                    anim = new RoomHeadDecorFramesAnim(this);
                    anim.setRepeat(isRepeat);
                    anim.setInterval(data.repeatIFS);
                    anim.setFrames(data.createCopy(data.repeatFrames));
                }

                mAnimFrame = anim;
                mAnimFrame.setListener(this);
                start();
            }
        }


        /**
         * Stops and releases the frames but keeps mAnimFrame, so needReplace then depends on its
         * isRunning state.
         */
        public void clearDecorAnim() {
            if (mAnimFrame != null) {
                mAnimFrame.stopAll();
                mAnimFrame.releaseAll();
            }
        }

        public void pause() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.pause();
            }
        }

        public void resume() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.resume();
            }
        }

        public void start() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
        }

        public boolean isRunning() {
            if (isDetached) {
                return false;
            }
            if (mAnimFrame != null) {
                return mAnimFrame.isRunning();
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
         * A non-repeating layer drops its drawable once the animation is released.
         */
        @Override
        public void onRelease() {
            PLog.i(TAG, "onRelease");
            if (!isRepeat) {
                setImageDrawable(null);
            }
        }

        @Override
        public void onFirstFrame() {
            PLog.i(TAG, "onFirstFrame");
        }

        /**
         * With nothing queued, the current type is reapplied; a null or empty type, as on the
         * first attach after construction, clears the layer and sets it GONE.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            Log.i(TAG, "onAttachedToWindow: ");
            isDetached = false;
            mSafeHandler.resume();
            if (mTypeCache.isEmpty()) {
                setDecorAnim(mCurHeadDecorType, isMasterPosition);
            } else {
                drainCache();
            }
        }

        /**
         * Marks the layer detached so later calls are queued, then drops the animation and
         * drawable and releases the handler until the next attach.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            Log.i(TAG, "onDetachedFromWindow: ");
            isDetached = true;
            mTypeCache.clear();
            clearDecorAnim();
            setImageDrawable(null);
            mSafeHandler.release();
        }


        private void putIntoCache(String decor) {
            mTypeCache.add(decor);
        }

        /**
         * Every entry replays with the single stored owner flag, which is the one from the most
         * recent call because setDecorAnim stores it before queuing.
         */
        private void drainCache() {
            while (!mTypeCache.isEmpty()) {
                String type = mTypeCache.remove(0);
                setDecorAnim(type, isMasterPosition);
            }
        }
    }

}
