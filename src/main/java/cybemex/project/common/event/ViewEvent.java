/*
 * Holds event classes for the speak view, the speak pop window, destruction and friend requests.
 * Each class carries only values fixed by its constructor and read through getters, and none can
 * be changed after posting. Two classes carry no value at all, so receivers tell them apart by
 * class alone.
 */
package cybemex.project.common.event;

public class ViewEvent {

    /**
     * The speak button: motionEvent 0 pressed (speaking), 1 released.
     */
    public static class SpeakViewEvent {

        private int motionEvent;

        public SpeakViewEvent(int motionEvent) {
            this.motionEvent = motionEvent;
        }

        public int getMotionEvent() {
            return motionEvent;
        }
    }

    /**
     * The speak panel is hidden (1) or may show again (0).
     */
    public static class SpeakViewClose {

        /**
         * Same shape as SpeakViewEvent, but the value says hidden or shown rather than pressed or
         * released.
         */
        private int motionEvent;

        public SpeakViewClose(int motionEvent) {
            this.motionEvent = motionEvent;
        }

        public int getMotionEvent() {
            return motionEvent;
        }
    }

    public static class HideSpeakPopWindowEvent {

        /**
         * The flag is carried exactly as the poster gave it.
         */
        private boolean hide;

        public HideSpeakPopWindowEvent(boolean hide) {
            this.hide = hide;
        }

        public boolean isHide() {
            return hide;
        }
    }

    public static class DestroyEvent {

        /**
         * The type is carried unchanged; the poster decides its values.
         */
        private int type;

        public DestroyEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Carries no data; the class is the whole message, as with SpeechNoDangerTimeEvent below.
     */
    public static class SpeechDangerTimeEvent {
    }

    public static class SpeechNoDangerTimeEvent {
    }

    /**
     * The current user asked toUserId to be a friend.
     */
    public static class RequestAddFriendEvent {

        private String toUserId;

        public RequestAddFriendEvent(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserId() {
            return toUserId;
        }
    }

    /**
     * Someone asked the current user to be a friend; an empty fromType is a plain request.
     */
    public static class ReceiveAddFriendEvent {

        private String fromUserID;
        private String fromUserName;
        private String fromUserIv;
        /**
         * The sender fields are kept as given, and no field is checked for null or empty here.
         */
        private String fromType;

        public ReceiveAddFriendEvent(String fromUserID, String fromUserName, String fromUserIv, String fromType) {
            this.fromUserID = fromUserID;
            this.fromUserName = fromUserName;
            this.fromUserIv = fromUserIv;
            this.fromType = fromType;
        }

        public String getFromUserID() {
            return fromUserID;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getFromUserIv() {
            return fromUserIv;
        }

        public String getFromType() {
            return fromType;
        }
    }
}
