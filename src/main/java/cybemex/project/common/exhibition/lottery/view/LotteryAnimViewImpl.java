/*
 * Draws the lottery card inside a given root view and reports its progress back through two
 * intents. A Show render fills one reused card, places it off screen at the right edge at 70% of
 * screen height, and slides it in over 1000 ms, firing dismissIntent at the end. A Finish render
 * slides the card right by the root's width and fires finishIntent when that ends.
 */
package cybemex.project.common.exhibition.lottery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.exhibition.lottery.render.LotteryAnimRenderData;
import cybemex.project.common.model.LotteryResult;

public class LotteryAnimViewImpl implements ILotteryAnimView {

    private View mLotteryView;
    private ViewGroup mRootView;
    private RenderIntent<EmptyRenderIntent> dismissIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> finishIntent = new RenderIntent<>();

    public LotteryAnimViewImpl(ViewGroup rootView) {
        this.mRootView = rootView;
    }

    @Override
    public void render(LotteryAnimRenderData data) {
        if (data instanceof LotteryAnimRenderData.LotteryAnimShowRenderData) {
            start(((LotteryAnimRenderData.LotteryAnimShowRenderData) data).getLotteryResult());
        } else if (data instanceof LotteryAnimRenderData.LotteryAnimFinishRenderData) {
            finish();
        }
    }

    private void start(LotteryResult result) {
        // A null result skips the card entirely and fires finishIntent at once so the presenter
        // can move on to the next result.
        if (result != null) {
            if (mLotteryView == null) {
                // Inflated only on first use and then refilled for every later result.
                mLotteryView = View.inflate(mRootView.getContext(), R.layout.layout_lottery_anim_item, null);
            }
            CircleImageView headView = (CircleImageView) (mLotteryView.findViewById(R.id.head));
            TextView userNameView = (TextView) (mLotteryView.findViewById(R.id.user_name));
            ImageView imageView = (ImageView) (mLotteryView.findViewById(R.id.image));
            TextView imageNameView = (TextView) (mLotteryView.findViewById(R.id.image_name));
            PicassoUtils.loadImage(null, result.userIcon, 150, 150, headView, R.mipmap.default_head);
            PicassoUtils.loadImage(null, result.lotteryIcon, imageView);
            userNameView.setText(result.userName);
            imageNameView.setText(result.lotteryName);
            // setX stores the offset as translation, so animating translationX to 0 returns the
            // card to its laid-out position.
            mLotteryView.setX(ScreenUtils.getScreenWidth());
            mLotteryView.setY(ScreenUtils.getScreenHeight() * 0.7f);
            mLotteryView.animate().translationX(0).setDuration(1000).start();
            // A view has a single property animator, so this listener replaces whichever one
            // finish() set earlier.
            mLotteryView.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissIntent.setValue(EmptyRenderIntent.EMPTY);
                }
            });
            // Added only once; later cards reuse the already attached view.
            if (mLotteryView.getParent() == null) {
                mRootView.addView(mLotteryView);
            }
        } else {
            finishIntent.setValue(EmptyRenderIntent.EMPTY);
        }
    }

    private void finish() {
        // If no card was ever inflated, no animation runs and finishIntent is not fired.
        if (mLotteryView != null) {
            mLotteryView.animate().translationX(mRootView.getWidth()).setDuration(1000);
            mLotteryView.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishIntent.setValue(EmptyRenderIntent.EMPTY);
                }
            });
        }
    }

    @Override
    public RenderIntent<EmptyRenderIntent> dismissIntent() {
        return dismissIntent;
    }

    @Override
    public RenderIntent<EmptyRenderIntent> finishIntent() {
        return finishIntent;
    }
}
