/*
 * Queues lottery results arriving on the event bus and shows them one at a time. mIsShowing gates
 * the view: a result is rendered at once when idle and queued otherwise. The view's dismiss signal
 * schedules the finish render 2000 ms later, and its finish signal clears the flag and shows the
 * next queued result.
 */
package cybemex.project.common.exhibition.lottery.presenter;

import com.garteria.RxToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.exhibition.lottery.render.LotteryAnimRenderData;
import cybemex.project.common.exhibition.lottery.view.ILotteryAnimView;
import cybemex.project.common.model.LotteryResult;
import cybemex.project.common.utils.SafeHandler;

public class LotteryAnimPresenter extends RenderPresenter<ILotteryAnimView, LotteryAnimRenderData> {

    /**
     * True from when a Show render is issued until the view reports finish.
     */
    private boolean mIsShowing;
    private SafeHandler mSafeHandler = new SafeHandler();
    private List<LotteryResult> mResults = new ArrayList<>();

    @Override
    protected void onAttachView(ILotteryAnimView view) {
        LotteryAnimPresenter presenter = this;
        // Registration is tied to this presenter and undone in onDetachView, so results arriving
        // after detach are not handled.
        RxToolKit.Build(this, LotteryResult.class)
                .action((result) -> {
                    presenter.handleLottery(result);
                })
                .register();
        // Resumed here to pair with release in onDetachView.
        mSafeHandler.resume();
        view.dismissIntent().observe(this, dismissIntent -> {
            mSafeHandler.postDelaySafely(() -> {
                render(new LotteryAnimRenderData.LotteryAnimFinishRenderData());
            }, 2000);
        });
        view.finishIntent().observe(this, finishIntent -> {
            mIsShowing = false;
            if (mResults.size() > 0) {
                mSafeHandler.postSafely(() -> {
                    // Checked again inside the posted task because the queue is read when the task
                    // runs, not when it was posted.
                    if (mResults.size() > 0) {
                        // Takes from the front, so queued results are shown in arrival order.
                        render(new LotteryAnimRenderData.LotteryAnimShowRenderData(mResults.remove(0)));
                        mIsShowing = true;
                    }
                });
            }
        });
    }

    private void handleLottery(LotteryResult result) {
        // Posted so the flag and queue are read and changed in the handler's tasks rather than on
        // the event's calling thread.
        mSafeHandler.postSafely(() -> {
            if (!mIsShowing) {
                render(new LotteryAnimRenderData.LotteryAnimShowRenderData(result));
                mIsShowing = true;
            } else {
                mResults.add(result);
            }
        });
    }

    @Override
    protected void onDetachView(ILotteryAnimView view) {
        mSafeHandler.release();
        RxToolKit.UnRegister(this);
    }

}
