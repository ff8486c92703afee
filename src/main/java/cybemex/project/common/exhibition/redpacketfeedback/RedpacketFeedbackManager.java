/*
 * Queues red-packet grab events and shows each grabber's name as an animated view over the root
 * view, staggered 150 ms apart. Events arrive through RxToolKit under this instance's key and
 * reach handleFeedback, which appends them to mEventCache inside a handler post. postCache and
 * display then drain the cache one entry at a time. mIsRunning marks that a drain chain is live,
 * so a second chain is not started. Each shown view calls removeGiftBoardView when its animation
 * ends or is cancelled, and destroy unregisters and tears everything down.
 */
package cybemex.project.common.exhibition.redpacketfeedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.garteria.RxToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.RedPacketGrabBean;
import cybemex.project.common.utils.SafeHandler;

public class RedpacketFeedbackManager implements Destroyable {


    /**
     * Despite the name this is passed to postDelayed as milliseconds, so three queued events
     * display at 0, 150 and 300 ms.
     */
    private static final int DELAY_SECOND = 150;

    private SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Per-instance key built from the hash code; initListener registers with it and destroy
     * unregisters with the same key.
     */
    private String mKey = "" + hashCode();
    private ViewGroup mRootView;
    private Context mContext;
    /**
     * Views currently shown; entries leave when their animation ends or is cancelled, or all at
     * once in destroy.
     */
    private List<RedpacketFeedbackView> mFeedbackView = new ArrayList<>();
    /**
     * Set when a drain starts and cleared only when postCache finds the cache empty.
     */
    private boolean mIsRunning;

    public RedpacketFeedbackManager(Context context, ViewGroup rootView) {
        this.mContext = context;
        this.mRootView = rootView;
        initListener();
    }

    private void initListener() {
        RxToolKit.Build(mKey, RedPacketGrabBean.class)
                .action(action -> {
                    this.handleFeedback(action);
                })
                .register();
    }


    private void postSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    private void postDelayed(Runnable runnable, int delayMillis) {
        mSafeHandler.postDelayed(runnable, delayMillis);
    }


    private List<RedPacketGrabBean> mEventCache = new ArrayList<>();

    public void handleFeedback(RedPacketGrabBean grabBean) {
        // The add and the running check run as a handler post, the same way the delayed display
        // steps run.
        postSafely(() -> {
            mEventCache.add(grabBean);
            if (!mIsRunning) {
                mIsRunning = true;
                postCache(0);
            }
        });

    }

    private void postCache(int delay) {
        if (!mEventCache.isEmpty()) {
            // The head is removed when the delayed runnable runs, not when it is posted, so events
            // added in the meantime stay queued behind it.
            postDelayed(() -> display(mEventCache.remove(0)), delay);
        } else {
            mIsRunning = false;
        }
    }

    private void display(RedPacketGrabBean redPacketGrabBean) {
        // A nameless event shows nothing and moves straight on to the next entry with no delay.
        if (TextUtils.isEmpty(redPacketGrabBean.name)) {
            postCache(0);
            return;
        }
        // The listener passed here is how each view reports its own end back to this manager.
        RedpacketFeedbackView feedbackView = new RedpacketFeedbackView(mRootView, (redpacketFeedbackView) -> removeGiftBoardView(redpacketFeedbackView)).start(redPacketGrabBean.name);
        feedbackView.addViewToRoot();
        mFeedbackView.add(feedbackView);
        postCache(DELAY_SECOND);
    }


    /**
     * Called from the view's end or cancel callback; any exception is printed and not thrown out
     * of that callback.
     */
    private void removeGiftBoardView(RedpacketFeedbackView feedbackView) {
        try {
            mRootView.removeView(feedbackView.getView());
            mFeedbackView.remove(feedbackView);
            feedbackView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destroy() {
        // Unregistering first stops new events before the handler is released and the cache is
        // cleared.
        RxToolKit.UnRegister(mKey);
        mSafeHandler.release();
        mEventCache.clear();
        // Views already removed by their end callback are no longer in this list, so each view is
        // detached once.
        for (RedpacketFeedbackView feedbackView : mFeedbackView) {
            feedbackView.destroy();
            mRootView.removeView(feedbackView.getView());
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mRootView != null) {
            mRootView = null;
        }
    }
}
