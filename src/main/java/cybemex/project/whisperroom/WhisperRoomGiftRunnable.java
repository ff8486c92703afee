/*
 * Holds the data for one gift sent between two seats and replays it later as a Runnable. The
 * constructor only stores the view, the gift, the start and end points, the seat and row indexes
 * and both user items. run passes all of them unchanged, in the same order, to one static method
 * on another class, so the work can be queued and performed later.
 */
package cybemex.project.whisperroom;

import android.graphics.PointF;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionChat;

public final class WhisperRoomGiftRunnable implements Runnable {
    /**
     * The fields are final, so the references stay fixed from construction to run. The PointF
     * objects are held by reference, so changing one afterwards changes what run passes on.
     */
    public final WhisperRoomView view;
    public final ServerActionChat.ServerActionChatGift gift;
    public final PointF startPoint;
    public final PointF endPoint;
    public final int fromSeat;
    public final int toSeat;
    public final int fromRow;
    public final int toRow;
    public final EnterRoomResult.EnterRoomUserItem fromItem;
    public final EnterRoomResult.EnterRoomUserItem toItem;

    public WhisperRoomGiftRunnable(WhisperRoomView view, ServerActionChat.ServerActionChatGift gift, PointF startPoint, PointF endPoint, int fromSeat, int toSeat, int fromRow, int toRow, EnterRoomResult.EnterRoomUserItem fromItem, EnterRoomResult.EnterRoomUserItem toItem) {
        this.view = view;
        this.gift = gift;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.fromSeat = fromSeat;
        this.toSeat = toSeat;
        this.fromRow = fromRow;
        this.toRow = toRow;
        this.fromItem = fromItem;
        this.toItem = toItem;
    }

    @Override
    public final void run() {
        WhisperRoomView$initData$6._lambda$bzirC_1om1WjookrFgz_t5dp7HM(this.view, this.gift, this.startPoint, this.endPoint, this.fromSeat, this.toSeat, this.fromRow, this.toRow, this.fromItem, this.toItem);
    }
}
