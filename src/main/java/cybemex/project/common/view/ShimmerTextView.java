/*
 * Draws its text through a linear-gradient shader whose highlight band slides across the view.
 * startShimmerEffect stores the parameters, waits until the view has a size, installs the
 * gradient, and schedules the first redraw. Each onDraw then shifts the gradient by mMoveWidth at
 * most once per mSpeed ms and schedules the next redraw, so the loop runs until stopShimmerEffect
 * removes the shader and pending messages.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garteria.PLog;

import cybemex.project.common.utils.SafeHandler;

public class ShimmerTextView extends AppCompatTextView {
    private static final String TAG = "ShimmerTextView";
    private Matrix mGradientMatrix;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    /**
     * Time of the last shimmer step, used by onDraw to throttle steps to one per mSpeed ms.
     */
    private long lastDrawTime = 0;
    /**
     * Base text color of the gradient.
     */
    private int mTextColor = 0;
    /**
     * Highlight color of shimmer.
     */
    private int mShimmerColor = 0;
    /**
     * Whether the shimmer animation is running.
     */
    private boolean mAnimating = false;
    /**
     * View width except padding.
     */
    private int mViewWidth = 0;
    /**
     * Current location of shimmer.
     */
    private int mTranslate = 0;
    /**
     * Pixels the band moves per step; mSpeed is the delay between steps in ms.
     */
    private int mMoveWidth = 0;//px
    private int mShimmerWidth = 0;
    private int mShimmerHeight = 0;
    private int mSpeed = 0;//ms

    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Retries the start with the stored parameters once layout may have given the view a size.
     */
    private Runnable mMeasureCheckRunnable = () -> {
        startShimmerEffect(mTextColor, mShimmerColor, mShimmerWidth, mShimmerHeight, mSpeed, mMoveWidth);
    };

    public ShimmerTextView(Context context) {
        this(context, null, 0);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = getPaint();
        mGradientMatrix = new Matrix();
    }

    public void startShimmerEffect(int textColor /*setTextColor*/, int shimmerColor /*渐变色*/, int shimmerWidth /*渐变色宽度*/, int shimmerHeight /*渐变色高度*/, int speed/*移动渐变色的速度*/, int moveWidth /*每次移动距离 常数 like 3*/) {
        // A running shimmer ignores new parameters; call stopShimmerEffect first to change colours
        // or speed.
        if (mAnimating) {
            PLog.d(TAG, "animating return");
            return;
        }
        mTextColor = textColor;
        mShimmerColor = shimmerColor;
        mShimmerWidth = shimmerWidth;
        mShimmerHeight = shimmerHeight;
        mSpeed = speed;
        mMoveWidth = moveWidth;
        mSafeHandler.postSafely(() -> {
            mSafeHandler.removeCallbacks(mMeasureCheckRunnable);
            int w = getWidth();
            int h = getHeight();
            // The size wait applies only when shimmerColor is non-zero; with a zero colour, the
            // gradient is built even at zero size.
            if ((w == 0 || h == 0) && shimmerColor != 0) {
                mSafeHandler.postDelaySafely(mMeasureCheckRunnable, 100);
                return;
            }
            try {
                PLog.d(TAG, "start animating");
                // The gradient runs from (0,0) to (shimmerWidth, shimmerHeight) with shimmerColor
                // in the middle; CLAMP keeps text outside the band in textColor.
                mLinearGradient = new LinearGradient(0, 0, shimmerWidth, shimmerHeight, new int[]{textColor, shimmerColor, textColor}, null, Shader.TileMode.CLAMP);
                //给 Paint 设置渐变色
                mPaint.setShader(mLinearGradient);
                mAnimating = true;
                // Starts the redraw loop after one speed interval; if creating the gradient
                // throws, mAnimating stays false and nothing animates.
                postInvalidateDelayed(speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void stopShimmerEffect() {
        // onDraw stops rescheduling once mAnimating is false; mTranslate is not reset, so a
        // restart continues from the last position.
        mAnimating = false;
        mPaint.setShader(null);
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // view width except padding
        mViewWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // Throttles the shimmer step to once per mSpeed ms and defers early invalidations. Example:
        // with a speed of 30 and 10 ms elapsed, the step comes 20 ms later and this frame draws the
        // text without moving the shimmer.
        if (now - lastDrawTime < mSpeed) {
            super.onDraw(canvas);
            postInvalidateDelayed(mSpeed - (now - lastDrawTime));
            return;
        }
        lastDrawTime = now;
        super.onDraw(canvas);
        if (mAnimating && mLinearGradient != null) {
            mTranslate += mMoveWidth;
            // Example: with a view width of 100, a move width of 3 and a shimmer width of 40, the
            // offset steps 3, 6, …, 102, then jumps to -40 so the band re-enters from the left.
            if (mTranslate > mViewWidth) {
                mTranslate = -mShimmerWidth;
            }
            //平移渐变色，实现闪光效果
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            postInvalidateDelayed(mSpeed);                      //实现动画循环
        }
    }
}
