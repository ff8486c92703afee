/*
 * Records whether a gift card was used and how many cards are left, defaulting to false and zero.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class PurchaseGiftForSquare implements Keepable {
    public boolean isUseGiftCard = false;
    public int giftCardLeft = 0;
}
