/*
 * Plays a three-ball reveal animation over a host ViewGroup. play splits a result into top, left
 * and right digits, attaches an inflated container holding three ImageViews, and gives each view a
 * one-shot AnimationDrawable built from seven preloaded ball drawables. Each animation spins
 * through pseudo-random balls, slowing as it goes, then settles on the ball its digit picks. stop
 * halts all three animations and detaches the container, so play and stop are meant to alternate.
 * play does nothing while the container is still attached.
 */
package cybemex.project.common.effect.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.R;
import com.garteria.PLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RoomDragonBallView {


    /**
     * Seven ball drawables in order, where index n-1 holds ball n; this is how a digit from 1 to 7
     * maps to its image.
     */
    private List<Drawable> mDrawables = new ArrayList<>();
    private String TAG = "RoomDragonBallView";
    private AnimationDrawable mAnimBallTop;
    private AnimationDrawable mAnimBallLeft;
    private AnimationDrawable mAnimBallRight;
    private ImageView mBallTop;
    private ImageView mBallLeft;
    private ImageView mBallRight;
    private View mContainer;
    private ViewGroup mRootView;

    public RoomDragonBallView(ViewGroup view) {
        mRootView = view;
        // Inflated with attachToRoot false, so the container is only added to mRootView when play
        // runs.
        mContainer = LayoutInflater.from(mRootView.getContext()).inflate(R.layout.layout_dragon_ball_container, this.mRootView, false);
        //上边
        mBallTop = (ImageView) mContainer.findViewById(R.id.top_ball);
        //左边
        mBallLeft = (ImageView) mContainer.findViewById(R.id.left_ball);
        //右边
        mBallRight = (ImageView) mContainer.findViewById(R.id.right_ball);
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_1, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_2, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_3, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_4, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_5, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_6, null));
        mDrawables.add(ResourcesCompat.getDrawable(this.mRootView.getResources(), R.drawable.ico_dragon_ball_7, null));
    }

    public void play(int result) {
        if (mContainer.getParent() == null) {
            mRootView.addView(mContainer);
            // Digits come from the hundreds, tens and units places: 357 gives top 3, left 5 and
            // right 7. Any higher digits are dropped, so 1357 also gives 3, 5 and 7.
            int resultTop = result / 100 % 10;
            int resultLeft = result / 10 % 10;
            int resultRight = result % 10;
            // each digit selects one of the seven balls (1..7)
            if (resultTop < 1 || resultLeft < 1 || resultRight < 1
                    || resultTop > 7 || resultLeft > 7 || resultRight > 7) {
                PLog.i(TAG, "result" + result);
                return;
            }
            mAnimBallTop = createRandomDrawable(resultTop);
            mAnimBallLeft = createRandomDrawable(resultLeft);
            mAnimBallRight = createRandomDrawable(resultRight);
            mBallTop.setImageDrawable(mAnimBallTop);
            mBallLeft.setImageDrawable(mAnimBallLeft);
            mBallRight.setImageDrawable(mAnimBallRight);
            mAnimBallTop.start();
            mAnimBallLeft.start();
            mAnimBallRight.start();
        }
    }

    public void stop() {
        if (mAnimBallTop != null) {
            mAnimBallTop.stop();
        }
        if (mAnimBallLeft != null) {
            mAnimBallLeft.stop();
        }
        if (mAnimBallRight != null) {
            mAnimBallRight.stop();
        }
        if (mContainer.getParent() != null) {
            mRootView.removeView(mContainer);
        }
    }


    private AnimationDrawable createRandomDrawable(int result) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(true);
        // Three random values from 1 to 5 pick a start offset, a stride and a shift, so each ball
        // gets its own spin sequence.
        int startIndex = new Random().nextInt(5) + 1;
        int f = new Random().nextInt(5) + 1;
        int t = new Random().nextInt(5) + 1;
        int index;
        for (int i = 0; i < 20; i++) {
            // The index always lands in 0 to 6. For example, startIndex 2, f 3 and t 1 give index
            // 0 for frame 0 and index 3 for frame 1.
            index = ((i + startIndex) * f + t) % 7;
            // Frame time steps up every nine frames so the spin slows: 50 ms for frames 0-8, 130
            // ms for 9-17 and 210 ms for 18-19, about 2040 ms in all.
            animationDrawable.addFrame(mDrawables.get(index), (i / 9) * 80 + 50);
        }
        // A 250 ms frame, picked from startIndex and the result, shows just before the final ball.
        animationDrawable.addFrame(mDrawables.get((startIndex + result - 1) % 7), 250);
        // The animation is one-shot, so it stops on this last frame and the chosen ball stays on
        // screen.
        animationDrawable.addFrame(mDrawables.get(result - 1), 5000);
        return animationDrawable;
    }
}
