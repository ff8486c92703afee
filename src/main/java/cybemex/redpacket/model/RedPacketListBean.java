/*
 * Plain data holders for one page of red packets: the outer bean carries the packet list and
 * paging numbers, each Package describes one packet, and each Package nests its Sender.
 */
package cybemex.redpacket.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class RedPacketListBean implements Keepable {
    public List<Package> packages;
    public int page;
    public int pages;

    public static class Package implements Keepable {
        public String _id;
        public String title;
        public String status;
        /**
         * Any Package built through its constructor starts with cover_default until something
         * assigns another value.
         */
        public String special_type = "cover_default";
        public boolean grabbed;
        public String msgkey;
        public int left;
        public int count;
        public Sender sender;
    }

    public static class Sender implements Keepable {
        public String avatar;
        public String name;
    }
}
