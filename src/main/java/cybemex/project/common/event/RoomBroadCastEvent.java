/*
 * Declares room broadcast events: show and dismiss markers, an update that carries an int, a
 * count-decrement marker and a wedding config renewal marker.
 */
package cybemex.project.common.event;

/**
 * 房间相关的事件
 */
public class RoomBroadCastEvent {

    public static class Show {

    }

    public static class Dismiss {

    }


    public static class Update {
        /**
         * Package-private with no setter, so code outside this package can only read it through
         * getValue.
         */
        int value;

        public Update(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //计数 减
    public static class DecCount {

    }


    public static class onRenewRoomWeddingConfig {

    }
}
