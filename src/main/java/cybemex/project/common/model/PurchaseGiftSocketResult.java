/*
 * Socket message that wraps a PurchaseGiftResult together with a gift name, popular value, peer id
 * and gift type.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class PurchaseGiftSocketResult implements Keepable {
    public PurchaseGiftResult data;
    public String giftname;
    public int popular;
    public String peer_id;
    public String gift_type;
}
