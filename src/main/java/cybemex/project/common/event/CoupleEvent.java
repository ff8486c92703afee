/*
 * Holds a single event that reports a sent blessing: a gift type string and a running popularity
 * total. Both values are fixed at construction.
 */
package cybemex.project.common.event;

public class CoupleEvent {


    public static class SendBlessEvent {

        private String giftType;
        private long totalPopular;

        /**
         * totalPopular is a long and is stored as given, with no range check.
         */
        public SendBlessEvent(String giftType, long totalPopular) {
            this.giftType = giftType;
            this.totalPopular = totalPopular;
        }

        public String getGiftType() {
            return giftType;
        }

        public long getTotalPopular() {
            return totalPopular;
        }
    }
}
