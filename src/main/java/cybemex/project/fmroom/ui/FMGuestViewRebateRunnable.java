/*
 * Defers one rebate animation for a named gift by holding its arguments in final fields until run
 * hands them to the static FMGuestView.onRebateAnimation.
 */
package cybemex.project.fmroom.ui;

import android.graphics.PointF;

import cybemex.project.common.model.action.ServerActionChat;

public final class FMGuestViewRebateRunnable implements Runnable {
    public final FMGuestView guestView;
    public final String name;
    public final ServerActionChat.ServerActionChatGift.Rebate rebate;
    public final PointF from;
    public final PointF to;
    public final int offsetX;
    public final int offsetY;
    public final int index;

    public FMGuestViewRebateRunnable(FMGuestView view, String name, ServerActionChat.ServerActionChatGift.Rebate rebate, PointF from, PointF to, int ownerEndX, int offsetY, int index) {
        this.guestView = view;
        this.name = name;
        this.rebate = rebate;
        this.from = from;
        this.to = to;
        // The constructor's ownerEndX argument is stored as offsetX and passed to
        // onRebateAnimation in that slot.
        this.offsetX = ownerEndX;
        this.offsetY = offsetY;
        this.index = index;
    }

    @Override
    public final void run() {
        FMGuestView.onRebateAnimation(this.guestView, this.name, this.rebate, this.from, this.to, this.offsetX, this.offsetY, this.index);
    }
}
