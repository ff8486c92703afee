/*
 * Drives the floating seat-apply bubble from EventBus seat-apply events. An event with no content
 * and a positive position shows the bubble and starts a cancel timeout, and every other event
 * hides it. isApplying tracks whether an application is still outstanding, so detaching while it
 * is set sends a cancel to the room socket. The view's dismiss intent, fired by its cancel button,
 * resets that flag and clears the timeout. Attach registers with EventBus and resumes the handler,
 * and detach releases the handler and unregisters, so the two calls must pair.
 */
package cybemex.project.common.seatapply.presenter;

import android.text.TextUtils;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.model.SeatApplyEvent;
import cybemex.project.common.seatapply.render.SeatApplyViewRenderData;
import cybemex.project.common.seatapply.view.ISeatApplyView;
import cybemex.project.common.utils.SafeHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeatApplyViewPresenter extends RenderPresenter<ISeatApplyView, SeatApplyViewRenderData> {

    private SafeHandler mHandler = new SafeHandler();
    private boolean isApplying = false;

    @Override
    protected void onAttachView(ISeatApplyView view) {
        mHandler.resume();
        EventBus.getDefault().register(this);
        view.dismissIntent().observe(this, emptyRenderIntent -> {
            if (emptyRenderIntent != null) {
                isApplying = false;
                render(new SeatApplyViewRenderData.SeatApplyDismissRenderData());
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeatApplyEvent event) {
        // Each new event first drops any pending timeout, so only the latest application's
        // 175-second timer (175 * 1000 = 175000 ms) can fire.
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(event.content)) {
            // A zero or negative position means the application ended without a message, so a
            // cancel is sent and the bubble is hidden.
            if (event.position > 0) {
                isApplying = true;
                render(new SeatApplyViewRenderData.SeatApplyShowRenderData(event.position, event.icon));
                // cancel the application automatically when it is not handled in time
                mHandler.postDelayed(() -> {
                    isApplying = false;
                    RoomSocketEngineHelper.sendUpSeatApplyCancel(-1, GlobalUserState.getGlobalState().getUserId(), null, null);
                    render(new SeatApplyViewRenderData.SeatApplyDismissRenderData());
                    ToastToolKit.showShort(R.string.string_seat_apply_overtime);
                }, 175 * 1000);
            } else {
                //隐藏小气泡
                RoomSocketEngineHelper.sendUpSeatApplyCancel(-1, GlobalUserState.getGlobalState().getUserId(), null, null);
                isApplying = false;
                render(new SeatApplyViewRenderData.SeatApplyDismissRenderData());
            }
        } else {
            // Non-empty content ends the application and shows that text to the user.
            isApplying = false;
            render(new SeatApplyViewRenderData.SeatApplyDismissRenderData());
            ToastToolKit.showShort(event.content);
        }
    }

    @Override
    protected void onDetachView(ISeatApplyView view) {
        // Only an outstanding application is cancelled, so a bubble that was already dismissed or
        // timed out sends nothing more.
        if (isApplying) {
            RoomSocketEngineHelper.sendUpSeatApplyCancel(-1, GlobalUserState.getGlobalState().getUserId(), null, null);
        }
        mHandler.release();
        EventBus.getDefault().unregister(this);
    }
}
