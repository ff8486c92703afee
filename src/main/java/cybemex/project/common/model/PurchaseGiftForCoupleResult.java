/*
 * Couple gift purchase result: the new popular value, whether a gift card was used, how many cards
 * are left, and any gift upgrade data.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectInfo;

public class PurchaseGiftForCoupleResult implements Keepable {
    public long newPopular;
    public boolean isUseGiftCard = false;
    public int giftCardLeft = 0;
    public ExhibitionCollectInfo.ExhibitionCollection gift_upgrade;
}
