package cybemex.redpacket.model;

import com.mirezo.action.Keepable;

/**
 * The room's red packet limits (/config/audio). A new one holds the defaults that stand until the
 * server's arrive.
 */
public class RedPacketConfig implements Keepable {

    public RedPacket red_packet = new RedPacket();

    public static class RedPacket implements Keepable {
        public int min_money = 50;
        public int max_money = 2000;
        public int min_user = 5;
        public int max_user = 200;
        /**
         * Whether a word packet's word may be copied.
         */
        public boolean msgkeyCopy;
    }
}
