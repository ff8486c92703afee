package cybemex.redpacket.model;

import com.mirezo.action.Keepable;

/**
 * Reply of grabbing a packet (/packet/grab): the diamonds got (0 when none were left), the
 * packet's wish and sender, and the revenue to report.
 */
public class RedPacketHttpGrabBean implements Keepable {

    public int get;
    public String title;
    public RedPacketListBean.Sender sender;
    public AdjustReport adjust_report;

    public static class AdjustReport implements Keepable {
        public String eventToken;
        public Revenue revenue;
    }

    public static class Revenue implements Keepable {
        public String currency;
        public Double amount;
    }
}
