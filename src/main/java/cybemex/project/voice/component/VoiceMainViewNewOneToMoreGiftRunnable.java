/*
 * Bundles a VoiceMainViewNew with a gift action, two PointF values, four ints, one Integer and two
 * EnterRoomUserItem values into one Runnable. When run() executes, it passes the ten fields after
 * f$0 to _lambda$handleGiftByOneToMore$23$VoiceMainViewNew on f$0.
 */
package cybemex.project.voice.component;

import android.graphics.PointF;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionChat;

public final class VoiceMainViewNewOneToMoreGiftRunnable implements Runnable {
    public final VoiceMainViewNew f$0;
    public final ServerActionChat.ServerActionChatGift f$1;
    public final PointF f$2;
    public final PointF f$3;
    public final int f$4;
    public final int f$5;
    public final int f$6;
    public final int f$7;
    /**
     * Unlike the four int fields, f$8 is a boxed Integer and may hold null. Whether a null is
     * accepted depends on the parameter type of the target method.
     */
    public final Integer f$8;
    public final EnterRoomResult.EnterRoomUserItem f$9;
    public final EnterRoomResult.EnterRoomUserItem f$10;

    /**
     * Each argument is stored unchanged and none is checked for null.
     */
    public VoiceMainViewNewOneToMoreGiftRunnable(VoiceMainViewNew voiceMainViewNew, ServerActionChat.ServerActionChatGift serverActionChatGift, PointF pointF, PointF pointF2, int i, int i2, int i3, int i4, Integer num, EnterRoomResult.EnterRoomUserItem enterRoomUserItem, EnterRoomResult.EnterRoomUserItem enterRoomUserItem2) {
        this.f$0 = voiceMainViewNew;
        this.f$1 = serverActionChatGift;
        this.f$2 = pointF;
        this.f$3 = pointF2;
        this.f$4 = i;
        this.f$5 = i2;
        this.f$6 = i3;
        this.f$7 = i4;
        this.f$8 = num;
        this.f$9 = enterRoomUserItem;
        this.f$10 = enterRoomUserItem2;
    }

    @Override
    public final void run() {
        // Arguments are forwarded in declaration order, f$1 through f$10. The fields are final, so
        // repeated runs pass the same references.
        this.f$0._lambda$handleGiftByOneToMore$23$VoiceMainViewNew(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10);
    }
}
