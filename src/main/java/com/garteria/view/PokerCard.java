/*
 * Image view that flips like a card by squeezing its horizontal scale from 1 to 0, swapping the
 * background to the front drawable, then stretching it back from 0 to 1. flip builds two animators
 * that each last half of flipTime, and the first one starts the second from its end callback. It
 * reports the start, the midpoint and the end to an optional listener. Running animators are
 * cancelled before a new flip and when the view leaves the window.
 */
package com.garteria.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 扑克牌正反面，翻牌动画
 */
public class PokerCard extends AppCompatImageView {
    private ObjectAnimator oa1;
    private ObjectAnimator oa2;
    private DecelerateInterpolator oa1Interpolator = new DecelerateInterpolator();
    private AccelerateDecelerateInterpolator oa2Interpolator = new AccelerateDecelerateInterpolator();
    /**
     * This is the time for both halves; each gets flipTime / 2, so the default 500 ms gives two
     * 250 ms halves.
     */
    private long flipTime = 500; // 默认0.5s翻牌时间
    private int backResource; // 牌背面图
    /**
     * Zero means no front image, so flip leaves the background unchanged at the midpoint.
     */
    private int frontResource; // 牌正面图
    private PokerCardFlipListener mListener; // 翻牌监听器

    public PokerCard(Context context) {
        this(context, null);
    }

    public PokerCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PokerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 翻牌监听器
     */
    public interface PokerCardFlipListener{
        /**
         * 开始翻牌
         */
        void onFlipStart();

        /**
         * 翻牌结束
         */
        void onFlipEnd();

        /**
         * 前半部分动画结束，加载正面牌资源
         */
        void onLoadFrontResource();
    }

    /**
     * 设置翻牌监听器
     */
    protected void setListener(PokerCardFlipListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置牌背面资源
     * 使用setBackgroundResource(id)
     */
    @Deprecated
    public void setBack(@DrawableRes int resource){
        this.backResource = resource;
        // The back image shows right away, but the front image is applied only at the flip's
        // midpoint.
        setBackgroundResource(backResource);
    }

    /**
     * 设置牌正面资源
     * 使用setBackgroundResource(id)
     */
    @Deprecated
    public void setCard(@DrawableRes int resource){
        this.frontResource = resource;
    }

    /**
     * 开始翻牌
     */
    public void flip() {
        // Cancels any flip still running before new animators replace the fields.
        clearAnim();
        oa1 = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0f);
        oa2 = ObjectAnimator.ofFloat(this, SCALE_X, 0f, 1f);
        oa1.setInterpolator(oa1Interpolator);
        oa2.setInterpolator(oa2Interpolator);
        oa1.setDuration(flipTime / 2);
        oa2.setDuration(flipTime / 2);
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a positive resource id is applied; the view is edge-on at scale 0 here, so
                // the swap is not seen.
                if (frontResource > 0) {
                    setBackgroundResource(frontResource);
                }
                if (mListener != null){
                    mListener.onLoadFrontResource();
                }
                // The second half starts only after the first ends, so the two halves never
                // overlap.
                oa2.start();
            }
        });
        oa1.start();
        // Adding this listener after oa1.start() still works, because oa2 only starts when the
        // first half ends.
        oa2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mListener != null) {
                    mListener.onFlipEnd();
                }
            }
        });
        if (mListener != null){
            mListener.onFlipStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnim();
    }

    private void clearAnim(){
        if(oa1 != null)
            oa1.cancel();
        if(oa2 != null)
            oa2.cancel();
    }

    public long getFlipTime() {
        return flipTime;
    }

    /**
     * 设置翻牌时间（默认500毫秒）
     */
    public void setFlipTime(long flipTime) {
        this.flipTime = flipTime;
    }
}
