/*
 * Captures every argument of one gift animation in final fields so the call can run later on
 * whatever thread or queue executes this Runnable. run forwards them to the static
 * FMGuestView.onGiftAnimation, with the guest view as the first argument.
 */
package cybemex.project.fmroom.ui;

import android.graphics.PointF;

import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.action.ServerActionChat;

public final class FMGuestViewGiftRunnable implements Runnable {
    public final FMGuestView guestView;
    public final ServerActionChat.ServerActionChatGift gift;
    public final PointF from;
    public final PointF to;
    public final int startX;
    public final int startY;
    public final int endX;
    public final int endY;
    public final RoomMember.RoomMemberData fromMember;
    public final RoomMember.RoomMemberData toMember;

    public FMGuestViewGiftRunnable(FMGuestView view, ServerActionChat.ServerActionChatGift gift, PointF from, PointF to, int startX, int startY, int endX, int endY, RoomMember.RoomMemberData fromMember, RoomMember.RoomMemberData toMember) {
        this.guestView = view;
        this.gift = gift;
        this.from = from;
        this.to = to;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.fromMember = fromMember;
        this.toMember = toMember;
    }

    @Override
    public final void run() {
        // Arguments pass in the constructor's order. The PointF objects are shared references, so
        // changes made to them before run executes show up in the animation.
        FMGuestView.onGiftAnimation(this.guestView, this.gift, this.from, this.to, this.startX, this.startY, this.endX, this.endY, this.fromMember, this.toMember);
    }
}
