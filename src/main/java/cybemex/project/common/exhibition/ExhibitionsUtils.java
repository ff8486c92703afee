package cybemex.project.common.exhibition;

import android.text.TextUtils;

/**
 * Tells the kinds of exhibition and of price apart by their wire values.
 */
public class ExhibitionsUtils {

    public static boolean isCard(String exhibitionType) {
        return TextUtils.equals(exhibitionType, ExhibitionsConstant.EXHIBITIONS_TYPE_CARD);
    }

    public static boolean isSouvenir(String exhibitionType) {
        return TextUtils.equals(exhibitionType, ExhibitionsConstant.EXHIBITIONS_TYPE_SOUVENIR);
    }

    public static boolean priceTypeIsGold(String priceType) {
        return TextUtils.equals(priceType, ExhibitionsConstant.PRICE_TYPE_GOLD);
    }

    public static boolean priceTypeIsDiamond(String priceType) {
        return TextUtils.equals(priceType, ExhibitionsConstant.PRICE_TYPE_DIAMOND);
    }
}
