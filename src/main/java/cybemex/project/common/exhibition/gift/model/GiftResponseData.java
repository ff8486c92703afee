package cybemex.project.common.exhibition.gift.model;

import com.mirezo.action.Keepable;

/**
 * Parts of the answer to a gift purchase.
 */
public class GiftResponseData {

    /**
     * What the purchase left of one currency.
     */
    public static class Cost implements Keepable {
    }
}
