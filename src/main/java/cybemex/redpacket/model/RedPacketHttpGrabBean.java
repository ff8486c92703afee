package cybemex.redpacket.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.PurchaseResult;

/**
 * Reply of grabbing a packet (/packet/grab): the diamonds got (0 when none were left), the
 * packet's wish and sender, and the revenue to report.
 */
public class RedPacketHttpGrabBean implements Keepable {

    public int get;
    public String title;
    public RedPacketListBean.Sender sender;
    public PurchaseResult.AdjustReport adjust_report;
}
