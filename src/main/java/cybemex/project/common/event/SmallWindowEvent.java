/*
 * Declares small-window events for engine release, moving between the room and the floating
 * window, and destroying it. NotifySWChangeHead carries an optional head image URL.
 */
package cybemex.project.common.event;

public class SmallWindowEvent {

    public static class VoiceEngineReleasedEvent {
        //声音engine完全结束
    }

    public static class ComeInSWEvent {
        //从房间回到SW
    }

    public static class RestoreRoomFromSWEvent {
        //从SW回到Room
    }

    public static class DestroyRoomFromSwEvent {
        //销毁SW上的房间
    }

    public static class NotifySWChangeHead {

        public String headImgUrl;

        /**
         * The no-argument form leaves headImgUrl null, so receivers must handle a missing URL.
         */
        public NotifySWChangeHead() {
        }

        public NotifySWChangeHead(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }
    }

    public static class NotifyDesTorySW {
        //销毁悬浮窗
    }

}
