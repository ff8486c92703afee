/*
 * Groups small event classes that carry voice-engine results as plain values: an enter result, a
 * room type, a volume, a weak-quality weight and a room quality snapshot.
 */
package cybemex.project.common.engine.gme;

public class GMEEvent {

    public static class GmeEnterEvent{
        public boolean success;

        public GmeEnterEvent(boolean success) {
            this.success = success;
        }
    }

    public static class GMERoomTypeEvent {
        public int roomType;

        public GMERoomTypeEvent(int roomType) {
            this.roomType = roomType;
        }
    }

    /**
     * Unlike the other events, its value is private behind a getter and setter, so a receiver can
     * change it in place.
     */
    public static class Volume {
        private int volume;

        public Volume(int volume) {
            this.volume = volume;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    public static class GMEWeakQualityEvent {
        public int weight;

        public GMEWeakQualityEvent(int weightCount) {
            this.weight = weightCount;
        }
    }


    /**
     * Carries weight together with packet loss and delay, whereas GMEWeakQualityEvent carries
     * weight alone.
     */
    public static class GmeRoomQuality {
        public int weight;

        public double loss;

        public int delay;

        public GmeRoomQuality(int weight, double loss, int delay) {
            this.weight = weight;
            this.loss = loss;
            this.delay = delay;
        }
    }


}
