/*
 * Shows a stream of circular user heads that fade out and in at random spots inside a root
 * FrameLayout, keeping them clear of a rectangle around a given view. init measures the root and
 * the blocked rectangle, and it must run after layout and before startRandomAnim. Each step picks
 * a random head URL and point, and retries on the next handler turn when either is unusable.
 * Otherwise it loads the image, adds the view, starts its animator and schedules the next step
 * randomTaskDelay ms later. Views and animators are tracked in two lists so destroy can cancel
 * them, and a null handler means the loop is stopped.
 */
package cybemex.project.minigame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garteria.PicassoUtils;
import com.garteria.picture.GlideCallback;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cybemex.project.common.utils.SafeHandler;

public class MiniGameRandomAnimView implements Destroyable {
    private static final String TAG = "MiniGameRandomAnimView";
    private FrameLayout mRoot;
    private List<String> mRandomUsers;
    private Random mRandom;
    /**
     * Size in px of each head view; it stays 0 until init.
     */
    private int mRandomUserHeadWidth = 0;
    private long alphaOut = 500;
    private long alphaIn = 500;
    private long randomTaskDelay = 1000;
    private RectF mRandomArea;
    private PointF mRandomAreaPoint;
    private RectF mRandomBlockArea;
    private List<View> mRandomImageView;
    private List<Animator> mAnimators;
    private SafeHandler mActionHandler = new SafeHandler();

    public MiniGameRandomAnimView(FrameLayout root, List<String> randomUsers) {
        mRoot = root;
        mRandomUsers = randomUsers;
        mRandom = new Random();
        mRandomImageView = new ArrayList<>();
        mAnimators = new ArrayList<>();
    }

    /**
     * destroy releases and nulls the handler, so this must be called before the animation can be
     * started again.
     */
    public void reSet() {
        mActionHandler = new SafeHandler();
    }

    /**
     * Converts the view's window position into the root's coordinates by subtracting the root's
     * own window position, then widens the result by 75 dp on each side horizontally. For example,
     * with the root at (0, 200), the view at (300, 500) sized 200 by 100, and 75 dp equal to 150
     * px, the block is left 150, top 300, right 650, bottom 400.
     */
    public void init(View view) {
        mRandomUserHeadWidth = ScreenUtils.dip2px(42);
        int[] ints = new int[2];
        mRoot.getLocationInWindow(ints);
        mRandomAreaPoint = new PointF(ints[0], ints[1]);
        int[] viewInts = new int[2];
        view.getLocationInWindow(viewInts);
        int extraWidth = ScreenUtils.dip2px(75);
        int blockLeft = (int) (viewInts[0] - extraWidth - mRandomAreaPoint.x);
        int blockTop = (int) (viewInts[1] - mRandomAreaPoint.y);
        mRandomBlockArea = new RectF(blockLeft, blockTop, blockLeft + view.getWidth() + extraWidth * 2, blockTop + view.getHeight());
        // Both sizes must be positive before startRandomAnim, because getRandomPoint uses them as
        // Random.nextInt bounds, which throws for zero.
        mRandomArea = new RectF(0, 0, mRoot.getWidth() + 0, mRoot.getHeight() + 0);
    }

    public void startRandomAnim() {
        startRandomAnim(false);
    }

    /**
     * Does nothing once destroy has nulled the handler. Retries pass immediately, so a rejected
     * attempt does not cost another randomTaskDelay.
     */
    private void startRandomAnim(boolean immediately) {
        if (mActionHandler != null) {
            if (immediately) {
                mActionHandler.postSafely(() -> createRandomUIItem());
            } else {
                mActionHandler.postDelaySafely(() -> createRandomUIItem(), randomTaskDelay);
            }
        }
    }

    private void createRandomUIItem() {
        String userHead = getRandomUserIcon();
        if (TextUtils.isEmpty(userHead)) {
            startRandomAnim(true);
            return;
        }
        PointF pointF = getRandomPoint();
        // Both the top-left corner and the bottom-right corner of the head must lie inside the
        // root and outside the block rectangle.
        if (!pointIsAvailable(new PointF(pointF.x + mRandomUserHeadWidth, pointF.y + mRandomUserHeadWidth))) {
            startRandomAnim(true);
            return;
        }
        if (!pointIsAvailable(pointF)) {
            startRandomAnim(true);
            return;
        }
        ImageView imageView = createRandomView(pointF);
        Animator animator = createRandomAnimator(imageView);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                removeViewFromRandomArea(imageView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the end callback drops the animator from mAnimators. Cancelling an animator
                // also ends it, so a cancelled one is removed here as well.
                mAnimators.remove(animation);
                removeViewFromRandomArea(imageView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
        PicassoUtils.loadImage(mRoot.getContext(), userHead, imageView, com.R.mipmap.default_head, new GlideCallback() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The next step is scheduled only after a successful load, so heads appear one at
                // a time, about randomTaskDelay apart plus the load time. A null handler here
                // means destroy already ran, and the view is never added.
                if (mActionHandler != null) {
                    mActionHandler.postSafely(() -> {
                        addViewFromRandomArea(imageView, animator);
                        startRandomAnim(false);
                    });
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load adds nothing and retries at once with a new head and point.
                if (mActionHandler != null) {
                    mActionHandler.postSafely(() -> startRandomAnim(true));
                }
                return false;
            }
        });
    }

    private String getRandomUserIcon() {
        // An empty list yields an empty string, which makes createRandomUIItem retry. A single
        // entry is returned directly, and larger lists are sampled uniformly.
        if (mRandomUsers.size() == 0) {
            return "";
        } else {
            if (mRandomUsers.size() == 1) {
                return mRandomUsers.get(0);
            } else {
                int randomIndex = mRandom.nextInt(mRandomUsers.size());
                if (randomIndex > mRandomUsers.size()) {
                    return mRandomUsers.get(mRandomUsers.size() - 1);
                } else {
                    return mRandomUsers.get(randomIndex);
                }
            }
        }
    }

    /**
     * Registers the view and the animator before starting it, so destroy can find and cancel it.
     */
    private void addViewFromRandomArea(View view, Animator animator) {
        mRandomImageView.add(view);
        mAnimators.add(animator);
        mRoot.addView(view);
        animator.start();
    }

    /**
     * Any exception from removal is printed and not rethrown, so the animator callbacks that call
     * this never fail here.
     */
    private void removeViewFromRandomArea(View view) {
        try {
            mRandomImageView.remove(view);
            mRoot.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edges count as inside for both rectangles, so a point exactly on the block border is
     * rejected and one exactly on the root border is accepted.
     */
    private boolean pointIsAvailable(PointF pointF) {
        if (pointF.x >= mRandomArea.left && pointF.x <= mRandomArea.right) {
            if (pointF.y >= mRandomArea.top && pointF.y <= mRandomArea.bottom) {
                if (pointF.x >= mRandomBlockArea.left && pointF.x <= mRandomBlockArea.right) {
                    if (pointF.y >= mRandomBlockArea.top && pointF.y <= mRandomBlockArea.bottom) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private ImageView createRandomView(PointF pointF) {
        ImageView imageView = new CircleImageView(mRoot.getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(mRandomUserHeadWidth, mRandomUserHeadWidth));
        imageView.setX(pointF.x);
        imageView.setY(pointF.y);
        return imageView;
    }

    /**
     * The in animator plays after the out animator ends and then waits a further alphaIn ms, so
     * with the defaults there is a 500 ms gap between them.
     */
    private Animator createRandomAnimator(View imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator out = MiniGamePrepareView.Helper.createAlphaOut(imageView, 1.0f, alphaOut);
        Animator in = MiniGamePrepareView.Helper.createAlphaIn(imageView, 1.0f, alphaIn);
        in.setStartDelay(alphaIn);
        animatorSet.play(out).before(in);
        return animatorSet;
    }

    /**
     * Bounds are exclusive, so a 1080 by 600 root gives x from 0 to 1079 and y from 0 to 599. The
     * point is the head's top-left corner, which the caller checks against the block.
     */
    private PointF getRandomPoint() {
        int random = (int) mRandomArea.right;
        int random1 = (int) mRandomArea.bottom;
        int randomX = mRandom.nextInt(random);
        int randomY = mRandom.nextInt(random1);
        return new PointF(randomX, randomY);
    }

    @Override
    public void destroy() {
        // Nulling the handler stops every later post, including load callbacks still in flight.
        if (mActionHandler != null) {
            mActionHandler.release();
            mActionHandler = null;
        }
        // Iterates over a copy because cancelling fires onAnimationEnd, which removes the animator
        // from mAnimators.
        for (Animator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        mRandomImageView.clear();
        // Removes every child of the root, not only the heads this class added.
        mRoot.removeAllViews();
        Log.i(TAG, "destroy: random Anim release");
    }
}
