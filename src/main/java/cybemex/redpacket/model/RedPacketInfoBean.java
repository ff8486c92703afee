package cybemex.redpacket.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * One packet and who got what of it (/packet/info).
 */
public class RedPacketInfoBean implements Keepable {

    public int count;
    public int left;
    public RedPacketListBean.Sender sender;
    public List<Getter> getters;

    /**
     * One user's share; best is set on the client for the largest one.
     */
    public static class Getter implements Keepable {
        public String id;
        public String name;
        public String image;
        public int count;
        public boolean robot;
        public boolean best;
    }
}
