/*
 * Lets the user pinch-zoom and drag a single child view by rewriting that child's RelativeLayout
 * margins rather than transforming it. The first layout pass records the group's size as the
 * child's minimum size and mMaxScale times it as the maximum. After switchAllOn, touch events feed
 * a scale detector, which computes a new size within those bounds and sets equal negative margins
 * on each side, and a gesture detector, whose scrolls shift margin between opposite sides. Margin
 * updates are posted to the UI thread only when the change passes a size or distance threshold.
 */
package com.garteria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 暂只支持一个child view的使用
 */
public class DragScaleViewGroup extends RelativeLayout {
    public static final String TAG = "DragScaleViewGroup";
    public View childView = null;
    private ScaleGestureDetector mScaleGestureDetector = null;
    private GestureDetector mGestureDetector = null;
    private int mWidth = 0, mHeight = 0; // 原始宽高
    private int mMaxWidth = 0; // 最大宽度
    private int mMaxHeight = 0;
    private int mMinWidth = 0; // 最小宽度
    private int mMinHeight = 0;
    private int mCurWidth = 0;
    private int mCurHeight = 0;

    /**
     * Size at the last applied scale update, compared with mCurWidth/mCurHeight to skip small
     * changes.
     */
    private int mLastWidth = 0;
    private int mLastHeight = 0;


    private boolean mInitHeight = false;
    /**
     * Takes effect only at the next size setup in onLayout or setLayoutByForce, where the bounds
     * are computed.
     */
    private int mMaxScale = 3;

    private int mMarginLeft = 0; // 左位移量
    private int mMarginRight = 0;
    private int mMarginTop = 0;
    private int mMarginBottom = 0;

    /*
    记录最后一次缩放和移动的位移量，防止局部触摸导致频繁刷新界面
     */
    private int mLastMarginLeft = 0; // 左位移量
    private int mLastMarginRight = 0;
    private int mLastMarginBottom = 0;
    private int mLastMarginTop = 0;

    /**
     * A scale must change both width and height by more than mScaleMinDis before margins are set.
     */
    private int mScaleMinDis = 20;
    private int mMoveMinDis = 5;

    private float mDistanceX = 0;
    private float mDistanceY = 0;

    private float mMidPntX;//缩放中心点X
    private float mMidPntY;

    private Object layoutLock = new Object();

    /**
     * Gesture handling is off until switchAllOn is called.
     */
    private boolean mSwitch = false;

    public DragScaleViewGroup(Context context) {
        this(context, null);
    }
    public DragScaleViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DragScaleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
    }

    public int getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(int mMaxScale) {
        this.mMaxScale = mMaxScale;
    }

    public void setLayoutByForce(final int width, final int height) {
        mWidth = width;
        mHeight = height;
        // Same size setup as the first onLayout; mInitHeight is not set here, so if layout has not
        // run yet the first onLayout replaces these values.
        mMaxHeight = mMaxScale * mHeight;
        mMaxWidth = mMaxScale * mWidth;
        mMinWidth = mWidth;
        mMinHeight = mHeight;
        mCurHeight = mHeight;
        mCurWidth = mWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // More than one child is rejected with an exception; the gesture logic only drives the
        // child at index 0.
        if (getChildCount() > 1) {
            throw new NullPointerException("not support child count > 1 for now");
        }

        // Sizes are captured only on the first layout so later layout passes do not reset the zoom
        // bounds or current size.
        if (!mInitHeight) {
            mWidth = Math.abs(r - l);
            mHeight = Math.abs(b - t);
            mMaxHeight = mMaxScale * mHeight;
            mMaxWidth = mMaxScale * mWidth;
            mMinWidth = mWidth;
            mMinHeight = mHeight;
            mCurHeight = mHeight;
            mCurWidth = mWidth;
            childView = getChildAt(0);
            mInitHeight = true;
        }

        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 1) {
            throw new NullPointerException("not support child count > 1 for now");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            this.mMidPntX = (ev.getX(0) + ev.getX(1)) / 2;
            this.mMidPntY = (ev.getY(0) + ev.getY(1)) / 2;
        }
        // Both detectors always see the event, since |= does not short-circuit.
        if(mSwitch) {
            boolean result = false;
            result |= mScaleGestureDetector.onTouchEvent(ev);
            result |= mGestureDetector.onTouchEvent(ev);
            if (result) {
                return result;
            }
        }
        // When switched off, or when neither detector reports handling, false is returned so the
        // event is not consumed here.
        return false;
    }

    private void handleScale(float scaleFactor) {
        // Example: original width 100, max scale 3, current 200 and factor 1.2 give 240, inside
        // 100..300, so it is accepted if the height also fits; factor 2 gives 400 and the whole
        // step is dropped rather than partly applied.
        int dealCurWidth = (int) (mCurWidth * scaleFactor);
        int dealCurHeight = (int) (mCurHeight * scaleFactor);
        if (dealCurWidth >= mMinWidth && dealCurWidth <= mMaxWidth
                && dealCurHeight >= mMinHeight && dealCurHeight <= mMaxHeight) {
            mCurWidth = dealCurWidth;
            mCurHeight = dealCurHeight;
        }

        if (mCurHeight <= mMinHeight) {
            mCurHeight = mMinHeight;
        }

        if (mCurHeight >= mMaxHeight) {
            mCurHeight = mMaxHeight;
        }

        if (mCurWidth >= mMaxWidth) {
            mCurWidth = mMaxWidth;
        }

        if (mCurWidth <= mMinWidth) {
            mCurWidth = mMinWidth;
        }
    }

    /**
     * 按当前宽高相对原始宽高居中计算四边margin
     */
    private void computeScaleMargin(final float scaleFactor, float pointX, float pointY) {
        // Each margin is minus half the growth, so the enlarged child stays centred: width 150
        // over an original 100 gives -25 on left and right. Any offset from dragging is replaced
        // by this centring.
        mMarginLeft = -(mCurWidth - mWidth) / 2;
        mMarginTop = -(mCurHeight - mHeight) / 2;
        mMarginRight = -(mCurWidth - mWidth) / 2;
        mMarginBottom = -(mCurHeight - mHeight) / 2;


    }


    private boolean changeTooLittle(int last, int cur, int threshold) {
        return Math.abs(last - cur) <= threshold;
    }

    private boolean needScaleChange() {
        // Both width and height must move more than mScaleMinDis from the last applied size; the
        // last size is updated only when a change is applied, so small steps add up until they
        // pass it.
        if (!changeTooLittle(mLastHeight, mCurHeight, mScaleMinDis)
                && !changeTooLittle(mLastWidth, mCurWidth, mScaleMinDis)) {
            mLastHeight = mCurHeight;
            mLastWidth = mCurWidth;
            return true;
        }
        return false;
    }

    private boolean needMoveChange() {
        // At least one margin must change by more than 5 px before a refresh.
        if (!changeTooLittle(mLastMarginTop, mMarginTop, mMoveMinDis)
                || !changeTooLittle(mLastMarginRight, mMarginRight, mMoveMinDis)
                || !changeTooLittle(mLastMarginBottom, mMarginBottom, mMoveMinDis)
                || !changeTooLittle(mLastMarginLeft, mMarginLeft, mMoveMinDis)) {
            // Last margins are recorded only when an update is returned, so slow drags accumulate
            // until they cross the threshold.
            mLastMarginTop = mMarginTop;
            mLastMarginBottom = mMarginBottom;
            mLastMarginRight = mMarginRight;
            mLastMarginLeft = mMarginLeft;
            return true;
        }
        return false;
    }

    /**
     * The margin write is posted to the view's UI thread and needs childView, which is set on the
     * first onLayout.
     */
    private synchronized void setMargin(final int left, final int top, final int right, final int bottom) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (layoutLock) {
                    RelativeLayout.LayoutParams layoutParams_textview = (LayoutParams) childView.getLayoutParams();
                    layoutParams_textview.setMargins(left, top, right, bottom);
                    childView.setLayoutParams(layoutParams_textview);
                }
            }
        });
    }

    /**
     * Returns the negative sum of magnitudes, e.g. marginAdd(-10, 5) gives -15, so the result is
     * never positive.
     */
    private int marginAdd(int a, int b) {
        return -(Math.abs(a) + Math.abs(b));
    }

    private void handleMove() {
        // Left and right trade amounts so their total stays the same and the child keeps its
        // width. Example: left -25, right -25, distanceX 10 gives right -15 and left -35;
        // distanceX 30 reaches past |right|, so right becomes 0 and left -50.
        if (mDistanceX >= 0) {
            //位移量符号是针对滑动的反向，向右滑动时，实际上distanceX < 0，负负得正，左边距应该减小，右边距应该增大，且同样大小
            if (Math.abs(mMarginRight) <= Math.abs(mDistanceX)) { //滑到头不能继续增大了
                mMarginLeft = marginAdd(mMarginRight, mMarginLeft);
                mMarginRight = 0;
            } else {
                mMarginRight = (int) (mMarginRight + mDistanceX);
                mMarginLeft = marginAdd(mMarginLeft, (int) mDistanceX);
            }
        } else {
            // Mirror case for a finger moving right: left shrinks toward zero while right grows by
            // the same amount, stopping with left at 0.
            if (Math.abs(mMarginLeft) <= Math.abs(mDistanceX)) { //滑到头不能继续增大了
                mMarginRight = marginAdd(mMarginRight, mMarginLeft);
                mMarginLeft = 0;
            } else {
                mMarginLeft = (int) (mMarginLeft + Math.abs(mDistanceX));
                mMarginRight = marginAdd(mMarginRight, (int) mDistanceX);
            }
        }


        // Vertical margins follow the same rule, with bottom shrinking when distanceY is positive
        // and top shrinking when it is negative.
        if (mDistanceY >= 0) {
            if (Math.abs(mMarginBottom) <= Math.abs(mDistanceY)) { //滑到头不能继续增大了
                mMarginTop = marginAdd(mMarginTop, mMarginBottom);
                mMarginBottom = 0;
            } else {
                mMarginBottom = (int) (mMarginBottom + Math.abs(mDistanceY));
                mMarginTop = marginAdd(mMarginTop, (int) mDistanceY);
            }
        } else {
            if (Math.abs(mMarginTop) <= Math.abs(mDistanceY)) { //滑到头不能继续增大了
                mMarginBottom = marginAdd(mMarginBottom, mMarginTop);
                mMarginTop = 0;
            } else {
                mMarginTop = (int) (mMarginTop + Math.abs(mDistanceY));
                mMarginBottom = marginAdd(mMarginBottom, (int) mDistanceY);
            }
        }


    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The factor is relative to the previous handled scale event; returning true on every
            // call, even when no margin is set, makes the detector measure the next factor from
            // here, while mCurWidth/mCurHeight keep the accumulated size.
            float factor = detector.getScaleFactor();
            handleScale(factor);
            computeScaleMargin(detector.getScaleFactor(), mMidPntX, mMidPntY);
            if (needScaleChange()) {
                //set with computed margin
                setMargin(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
                return true;
            } else {
                //scale change too little
                return true;
            }

        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {


            // These are the scroll distances since the previous scroll event, positive when the
            // finger moves left or up.
            mDistanceX = distanceX;
            mDistanceY = distanceY;
            handleMove();
            // A false return under the threshold lets onTouchEvent return false unless the scale
            // detector reported handling.
            if (needMoveChange()) {
                //set with computed margin
                setMargin(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
                return true;
            } else {
                //move change too little
                return false;
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            return super.onDoubleTap(event);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public List<IDecorateRequestLayout> mDecorateRequestLayouts = new ArrayList<>(1);

    public interface IDecorateRequestLayout {
        void beforeRequestLayout();
        void afterRequestLayout();
    }

    /**
     * A listener already registered, by equals, is ignored, so each is notified once per dispatch.
     */
    public void addDecorateRequestLayout(IDecorateRequestLayout decorateRequestLayout) {
        if(!mDecorateRequestLayouts.contains(decorateRequestLayout)) {
            mDecorateRequestLayouts.add(decorateRequestLayout);
        }
    }

    public void removeDecorateRequestLayout(IDecorateRequestLayout decorateRequestLayout) {
        if(mDecorateRequestLayouts.contains(decorateRequestLayout)) {
            mDecorateRequestLayouts.remove(decorateRequestLayout);
        }
    }

    /**
     * The list is iterated directly, so a listener must not add or remove listeners from inside
     * its callback.
     */
    public void dispatchBeforeRequestLayout() {
        if (mDecorateRequestLayouts.size() > 0) {
            for (IDecorateRequestLayout requestLayout : mDecorateRequestLayouts) {
                requestLayout.beforeRequestLayout();
            }
        }
    }

    public void dispatchAfterRequestLayout() {
        if (mDecorateRequestLayouts.size() > 0) {
            for (IDecorateRequestLayout requestLayout : mDecorateRequestLayouts) {
                requestLayout.afterRequestLayout();
            }
        }
    }

    public void switchAllOff() {
        mSwitch = false;
    }

    public void switchAllOn() {
        mSwitch = true;
    }

}
