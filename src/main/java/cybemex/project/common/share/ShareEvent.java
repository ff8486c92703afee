/*
 * Groups the plain event classes of the share flow: two carry no data, one carries a type string
 * and one carries a picture url.
 */
package cybemex.project.common.share;

public class ShareEvent {
    public static class FinishPageEvent {

    }

    public static class OnShareH5Event {
        public String type;

        public OnShareH5Event(String type) {
            this.type = type;
        }
    }

    public static class NotifyChoosePicEvent {
        public String url;

        public NotifyChoosePicEvent(String url) {
            this.url = url;
        }
    }

    public static class ShareFinishEvent {
    }
}
