/*
 * Inflates one name label and animates it along a path between two fixed screen points, then
 * reports back. The owner calls start with the name and then addViewToRoot; both steps are posted
 * through the SafeHandler. When the animation ends or is cancelled, the listener receives this
 * view so the owner can detach it. destroy releases the handler.
 */
package cybemex.project.common.exhibition.redpacketfeedback;

import android.animation.Animator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import cybemex.project.common.exhibition.gift.giftboard.GiftBoardAnimFactory;
import cybemex.project.common.utils.SafeHandler;

public class RedpacketFeedbackView implements Destroyable, Animator.AnimatorListener {

    /**
     * Holds 1000 and is handed to the animator factory as its duration argument.
     */
    private static final long DISMISS_SECOND = 1000;
    private View mView;
    /**
     * Both points sit at 60% of the screen width, 648 px on a 1080 px screen; the start is at 220
     * dp and the end at 120 dp, so the start lies 100 dp lower.
     */
    private PointF mPointStart = new PointF(ScreenUtils.getCurrentScreenWidth() * 0.6f, ScreenUtils.dip2px(220f));
    private PointF mPointEnd = new PointF(ScreenUtils.getCurrentScreenWidth() * 0.6f, ScreenUtils.dip2px(120f));
    private TextView mName;
    private Action<RedpacketFeedbackView> animationEndListener;
    private SafeHandler mSafeHandler = new SafeHandler();

    private ViewGroup mRootView;

    public RedpacketFeedbackView(ViewGroup rootView, Action<RedpacketFeedbackView> animationEndListener) {
        this.animationEndListener = animationEndListener;
        this.mRootView = rootView;
        this.mView = View.inflate(rootView.getContext(), R.layout.layout_item_redpacket_feedback, null);
        // Wrap-content LinearLayout params, set before the view has any parent.
        this.mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mName = (TextView) mView.findViewById(R.id.grabber_name);
    }

    public View getView() {
        return mView;
    }

    /**
     * Returns this so the caller can chain addViewToRoot right after construction.
     */
    public RedpacketFeedbackView start(String name) {
        postSafely(() -> {
            mName.setText(name);
            // The animator is built for this view from the two points and DISMISS_SECOND.
            Animator pathAnimator = GiftBoardAnimFactory.CreatePathAnimator(mView, mPointStart, mPointEnd, DISMISS_SECOND);
            pathAnimator.addListener(this);
            pathAnimator.start();
        });
        return this;
    }


    public void addViewToRoot() {
        postSafely(() -> {
            // Skips the add when no root view was given.
            if (mRootView != null) {
                mRootView.addView(mView);
            }
        });

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // End and cancel both pass this view to the owner, so it can drop the view either way.
        if (animationEndListener != null) {
            animationEndListener.func(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (animationEndListener != null) {
            animationEndListener.func(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void postSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    @Override
    public void destroy() {
        // Only releases the handler; detaching the view from its parent is left to the caller.
        mSafeHandler.release();
    }
}
