/*
 * Defers one user-to-user gift animation by holding its arguments in final fields until run hands
 * them to the static FMGuestView.onGiftUserAnimation. Unlike the member-based gift runnable, it
 * has no endY and carries a count and two room user items.
 */
package cybemex.project.fmroom.ui;

import android.graphics.PointF;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionChat;

public final class FMGuestViewGiftUserRunnable implements Runnable {
    public final FMGuestView guestView;
    public final ServerActionChat.ServerActionChatGift gift;
    public final PointF from;
    public final PointF to;
    public final int startX;
    public final int startY;
    public final int endX;
    /**
     * Boxed, so it may be null; run passes it through without unboxing.
     */
    public final Integer count;
    public final EnterRoomResult.EnterRoomUserItem fromUser;
    public final EnterRoomResult.EnterRoomUserItem toUser;

    public FMGuestViewGiftUserRunnable(FMGuestView view, ServerActionChat.ServerActionChatGift gift, PointF from, PointF to, int startX, int startY, int endX, Integer count, EnterRoomResult.EnterRoomUserItem fromUser, EnterRoomResult.EnterRoomUserItem toUser) {
        this.guestView = view;
        this.gift = gift;
        this.from = from;
        this.to = to;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.count = count;
        this.fromUser = fromUser;
        this.toUser = toUser;
    }

    @Override
    public final void run() {
        // Arguments pass in the constructor's order, with the guest view first.
        FMGuestView.onGiftUserAnimation(this.guestView, this.gift, this.from, this.to, this.startX, this.startY, this.endX, this.count, this.fromUser, this.toUser);
    }
}
