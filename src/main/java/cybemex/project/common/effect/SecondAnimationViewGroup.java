/*
 * FrameLayout that serves as the container for gift-board and lottery animations. Each feature
 * exists only after its init method runs, and each is built with this group as its host.
 * Gift-board events go to every board that has been initialised, so calling both init methods
 * makes one event reach both boards. Detaching from the window calls destroy(), which tears down
 * and nulls each feature.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent;
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardManager;
import cybemex.project.common.exhibition.gift.giftboard.VoiceGiftBoardManager;
import cybemex.project.common.exhibition.lottery.presenter.LotteryAnimPresenter;
import cybemex.project.common.exhibition.lottery.view.LotteryAnimViewImpl;
import cybemex.project.common.model.RedPacketGrabBean;

public class SecondAnimationViewGroup extends FrameLayout implements IBaseAnimationSurface {



    private GiftBoardManager mGiftBoardManager;
    private VoiceGiftBoardManager mVoiceGiftBoardManager;
    private LotteryAnimPresenter mLotteryAnimPresenter;
    private LotteryAnimViewImpl mLotteryAnimView;

    public SecondAnimationViewGroup(Context context) {
        this(context,null);
    }

    public SecondAnimationViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SecondAnimationViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void initGiftBoardForVoice() {
        this.mVoiceGiftBoardManager = new VoiceGiftBoardManager(getContext(), this);
    }

    public void initGiftBoardForGame() {
        this.mGiftBoardManager = new GiftBoardManager(getContext(), this);
    }

    /**
     * The presenter is attached to a view wrapping this group; destroy() detaches it again.
     */
    public void initLotteryAnimMessage() {
        mLotteryAnimPresenter = new LotteryAnimPresenter();
        mLotteryAnimView = new LotteryAnimViewImpl(this);
        mLotteryAnimPresenter.attachView(mLotteryAnimView);
    }

    public void handleFeedback(RedPacketGrabBean feedBackMessage) {

    }

    public void handleGiftBoardEvent(GiftBoardEvent event) {
        if (mGiftBoardManager != null) {
            mGiftBoardManager.handleGiftBoardEvent(event);
        }
        if (mVoiceGiftBoardManager != null) {
            mVoiceGiftBoardManager.handleGiftBoardEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    /**
     * Each feature is nulled after teardown, so a repeated call, including the one from
     * onDetachedFromWindow, skips it; an init method must run again before that feature can be
     * used.
     */
    @Override
    public void destroy() {
        if (mGiftBoardManager != null) {
            mGiftBoardManager.destroy();
            mGiftBoardManager = null;
        }
        if (mVoiceGiftBoardManager != null) {
            mVoiceGiftBoardManager.destroy();
            mVoiceGiftBoardManager = null;
        }
        if (mLotteryAnimPresenter != null) {
            mLotteryAnimPresenter.detachView();
            mLotteryAnimPresenter = null;
            mLotteryAnimView = null;
        }
    }

    /**
     * Only the voice board is cleared; a game board created by initGiftBoardForGame is not
     * touched.
     */
    public void clearAllGifts() {
        if (mVoiceGiftBoardManager != null) {
            mVoiceGiftBoardManager.clearAllGift();
        }
    }
}
