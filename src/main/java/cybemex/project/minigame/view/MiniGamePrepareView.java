/*
 * Drives the pre-game overlay through one SafeHandler that both the seconds counter and the tip
 * rotation post onto, and one MiniGameRandomAnimView that lives until a match or a reset. Each
 * looping Runnable re-posts itself only while mHandler is non-null, so release() ends both loops.
 * After release() or destroy(), startCounting and startTips do nothing until reSet() builds a new
 * handler. The turnInto* calls only change the status line, except turnIntoMatched, which also
 * ends the avatar animation and loads the opponent's picture.
 */
package cybemex.project.minigame.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.mirezo.action.Destroyable;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.utils.SafeHandler;
import cybemex.project.minigame.MiniGameContext;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.minigame.model.MiniGameTip;

/**
 * The screen over the game until it starts: the game's icon and name, a line for the current step
 * (loading, connecting, matching, matched), the seconds waited, a tip that changes, and the two
 * players. While matching, other players' avatars pop up at random around the opponent's place.
 */
public class MiniGamePrepareView implements Destroyable {

    /**
     * Milliseconds between two tips.
     */
    private static final long TIP_INTERVAL = 3000;
    /**
     * Seconds in one full turn of the progress ring; it is also the ring's maximum.
     */
    private static final int COUNT_RING = 30;

    private final MiniGameContext mContext;
    private final MiniGameLaunch mLaunch;
    private final View mRoot;
    private final TextView mStatus;
    private final TextView mCount;
    private final TextView mTips;
    private final ImageView mOppoHead;
    private final MiniGameRoundProgressBar mProgress;
    private final FrameLayout mRandomArea;
    /**
     * Null when no avatar animation is running; startRandomAnim and releaseRandomAnim replace it
     * or clear it.
     */
    private MiniGameRandomAnimView mRandomAnimView;
    /**
     * Shared by the counter and the tips, and set to null by release(); every post first checks it
     * for null so that nothing is posted after release.
     */
    private SafeHandler mHandler = new SafeHandler();
    /**
     * Seconds waited since counting began, shown as text and folded onto the ring.
     */
    private int mSeconds;
    /**
     * Keeps growing without bound; startTips takes it modulo the tip count to pick a tip.
     */
    private int mTipIndex;

    public MiniGamePrepareView(MiniGameContext context, MiniGameLaunch launch) {
        mContext = context;
        mLaunch = launch;
        View rootView = context.getRootView();
        mRoot = rootView.findViewById(R.id.id_mini_game_prepare);
        mStatus = rootView.findViewById(R.id.id_mini_game_prepare_status);
        mCount = rootView.findViewById(R.id.id_mini_game_prepare_count);
        mTips = rootView.findViewById(R.id.id_mini_game_prepare_tips);
        mOppoHead = rootView.findViewById(R.id.id_mini_game_prepare_oppo_head);
        mProgress = rootView.findViewById(R.id.id_mini_game_prepare_progress);
        mRandomArea = rootView.findViewById(R.id.id_mini_game_prepare_random_area);
        // With a maximum of 30, each progress step is one second of the ring.
        mProgress.setMax(COUNT_RING);
        // The user's own avatar is loaded once here and is not loaded again by reSet.
        PicassoUtils.loadImage(context.getContext(), GlobalUserState.getGlobalState().getUserIcon(),
                (ImageView) rootView.findViewById(R.id.id_mini_game_prepare_self_head), R.mipmap.default_head);
        fillGame();
    }

    private void fillGame() {
        View rootView = mContext.getRootView();
        ((TextView) rootView.findViewById(R.id.id_mini_game_prepare_name)).setText(mLaunch.getGameName());
        PicassoUtils.loadImage(mContext.getContext(), mLaunch.getGameIcon(), (ImageView) rootView.findViewById(R.id.id_mini_game_prepare_icon));
    }

    /** Back to the start for a new launch of the same session. */
    public void reSet() {
        // The old handler is released before the new one is made, so runnables from the last
        // launch cannot touch the reset views.
        release();
        releaseRandomAnim();
        // A fresh handler lets startCounting and startTips work again after release() has cleared
        // the old one.
        mHandler = new SafeHandler();
        mSeconds = 0;
        mTipIndex = 0;
        mProgress.setProgress(0);
        mCount.setText("");
        mTips.setText("");
        // The opponent's place goes back to the default head until turnIntoMatched loads a real
        // avatar.
        mOppoHead.setImageResource(R.mipmap.default_head);
        fillGame();
    }

    public void show() {
        mRoot.setVisibility(View.VISIBLE);
    }

    public void gone() {
        mRoot.setVisibility(View.GONE);
    }

    public void turnIntoLoadingResource() {
        mStatus.setText(R.string.mini_game_prepare_loading_resource);
    }

    public void turnIntoLoading() {
        mStatus.setText(R.string.mini_game_prepare_loading);
    }

    public void turnIntoMatching() {
        mStatus.setText(R.string.mini_game_prepare_matching);
    }

    public void turnIntoMatched(String avatar) {
        // The floating avatars stop first, so none of them covers the matched opponent's picture.
        releaseRandomAnim();
        mStatus.setText(R.string.mini_game_prepare_matched);
        PicassoUtils.loadImage(mContext.getContext(), avatar, mOppoHead, R.mipmap.default_head);
    }

    /** Counts the seconds waited, once a second, the ring going round every 30. */
    public void startCounting() {
        // Handler already released: the counter is not started.
        if (mHandler == null) {
            return;
        }
        mHandler.postDelaySafely(new Runnable() {
            @Override
            public void run() {
                mSeconds++;
                mCount.setText(mContext.getContext().getString(R.string.mini_game_prepare_count, mSeconds));
                // Progress runs from 0 to 30 and then wraps: second 30 fills the ring (30 % 31 =
                // 30), and second 31 empties it (31 % 31 = 0).
                mProgress.setProgress(mSeconds % (COUNT_RING + 1));
                // A released handler stops the loop, because the runnable is then not posted
                // again.
                if (mHandler != null) {
                    mHandler.postDelaySafely(this, 1000);
                }
            }
        }, 1000);
    }

    /** Shows the launch's tips one after another. */
    public void startTips() {
        // A launch with no tips is treated the same as an empty list.
        List<MiniGameTip> tips = mLaunch.getTips() == null ? new ArrayList<>() : mLaunch.getTips();
        if (tips.isEmpty() || mHandler == null) {
            return;
        }
        // The first tip is posted with no delay, and each later one follows TIP_INTERVAL after the
        // one before. The list is captured once, so each call uses the tips of this launch.
        mHandler.postSafely(new Runnable() {
            @Override
            public void run() {
                // The index wraps round the list: with 3 tips it shows tips 0, 1, 2, 0, 1 and so
                // on.
                mTips.setText(tips.get(mTipIndex % tips.size()).msg);
                mTipIndex++;
                if (mHandler != null) {
                    mHandler.postDelaySafely(this, TIP_INTERVAL);
                }
            }
        });
    }

    /** Other players' avatars pop up around the opponent's place until one is matched. */
    public void startRandomAnim() {
        // Any running animation is destroyed first, so two animations never share the area.
        releaseRandomAnim();
        List<String> users = mLaunch.getUser_images() == null ? new ArrayList<>() : mLaunch.getUser_images();
        mRandomAnimView = new MiniGameRandomAnimView(mRandomArea, users);
        // Posting to the area waits until it has been laid out, since the animation needs its
        // size.
        mRandomArea.post(() -> {
            // The view may have been released while the post waited, or the area may still have no
            // size; in either case no animation starts.
            if (mRandomAnimView != null && mRandomArea.getWidth() > 0 && mRandomArea.getHeight() > 0) {
                mRandomAnimView.init(mOppoHead);
                mRandomAnimView.startRandomAnim();
            }
        });
    }

    public void releaseRandomAnim() {
        if (mRandomAnimView != null) {
            mRandomAnimView.destroy();
            mRandomAnimView = null;
        }
    }

    /** Stops the count and the tips. */
    public void releaseBackGroundAnim() {
        if (mHandler != null) {
            // Clears all pending count and tip runnables but keeps the handler, so startCounting
            // and startTips can be called again without reSet.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        if (mHandler != null) {
            mHandler.release();
            // Setting this to null is what ends the self-posting loops and makes the later start
            // calls do nothing.
            mHandler = null;
        }
    }

    @Override
    public void destroy() {
        // The animation is stopped before the handler is dropped.
        releaseRandomAnim();
        release();
    }

    public static class Helper {

        /** Fades the view in to the given alpha. */
        public static Animator createAlphaOut(View view, float alpha, long duration) {
            return ObjectAnimator.ofFloat(view, "alpha", 0f, alpha).setDuration(duration);
        }

        /** Fades the view out from the given alpha. */
        public static Animator createAlphaIn(View view, float alpha, long duration) {
            return ObjectAnimator.ofFloat(view, "alpha", alpha, 0f).setDuration(duration);
        }
    }
}
