/*
 * Groups red packet events: a password packet carrying its word, a new-packet flag, and a check
 * request carrying a packet id and a cover type. Each stores its constructor arguments directly.
 * RedPacketCheck maps its packetId and packetType parameters onto fields named id and cover_type.
 */
package cybemex.project.common.event;

public class RedpacketEvent {

    /**
     * 口令红包
     */
    public static class PacketWordEvent {

        private String word;

        public PacketWordEvent(String word) {
            this.word = word;
        }

        public String getPacketWord() {
            return word;
        }
    }

    public static class RedPacketNewEvent {
        public boolean status;

        /**
         * The parameter is a boxed Boolean that is unboxed into a primitive field, so passing null
         * throws a NullPointerException here.
         */
        public RedPacketNewEvent(Boolean status) {
            this.status = status;
        }
    }

    public static class RedPacketCheck {
        public RedPacketCheck(String packetId, String packetType) {
            this.id = packetId;
            this.cover_type = packetType;
        }

        /**
         * The field names differ from the constructor's parameter names: id holds packetId and
         * cover_type holds packetType.
         */
        public String id;
        public String cover_type;
    }
}
