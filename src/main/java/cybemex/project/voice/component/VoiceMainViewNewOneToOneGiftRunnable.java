/*
 * Bundles a VoiceMainViewNew with a gift action, two PointF values, six ints and two
 * RoomMemberData values into one Runnable. When run() executes, it passes the eleven fields after
 * f$0 to _lambda$handleGiftByOneToOne$22$VoiceMainViewNew on f$0.
 */
package cybemex.project.voice.component;

import android.graphics.PointF;

import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.action.ServerActionChat;

public final class VoiceMainViewNewOneToOneGiftRunnable implements Runnable {
    public final VoiceMainViewNew f$0;
    public final ServerActionChat.ServerActionChatGift f$1;
    public final PointF f$2;
    public final PointF f$3;
    public final int f$4;
    public final int f$5;
    public final int f$6;
    public final int f$7;
    public final int f$8;
    public final int f$9;
    public final RoomMember.RoomMemberData f$10;
    public final RoomMember.RoomMemberData f$11;

    /**
     * Each argument is stored unchanged and none is checked for null. A null f$0 surfaces only
     * when run() executes.
     */
    public VoiceMainViewNewOneToOneGiftRunnable(VoiceMainViewNew voiceMainViewNew, ServerActionChat.ServerActionChatGift serverActionChatGift, PointF pointF, PointF pointF2, int i, int i2, int i3, int i4, int i5, int i6, RoomMember.RoomMemberData roomMemberData, RoomMember.RoomMemberData roomMemberData2) {
        this.f$0 = voiceMainViewNew;
        this.f$1 = serverActionChatGift;
        this.f$2 = pointF;
        this.f$3 = pointF2;
        this.f$4 = i;
        this.f$5 = i2;
        this.f$6 = i3;
        this.f$7 = i4;
        this.f$8 = i5;
        this.f$9 = i6;
        this.f$10 = roomMemberData;
        this.f$11 = roomMemberData2;
    }

    @Override
    public final void run() {
        // Arguments are forwarded in declaration order, f$1 through f$11. The fields are final, so
        // repeated runs pass the same references.
        this.f$0._lambda$handleGiftByOneToOne$22$VoiceMainViewNew(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11);
    }
}
