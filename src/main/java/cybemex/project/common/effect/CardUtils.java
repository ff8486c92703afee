/*
 * Card helpers that delegate to the IWereWolfCardService from WereWolfModuleServicesHelper. When
 * no service is available they fall back to false, -1 or an empty name. cardListResultTurnToList
 * turns a result's map of card counts into a list of Card objects.
 */
package cybemex.project.common.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.exhibition.card.Card;
import cybemex.project.common.model.CardListResult;
import cybemex.project.common.service.IWereWolfCardService;
import cybemex.project.common.service.WereWolfModuleServicesHelper;

/**
 * 卡片工具类
 */

public class CardUtils {

    static boolean IsCard(String type) {
        IWereWolfCardService wereWolfCardService = WereWolfModuleServicesHelper.getWereWolfCardService();
        if (wereWolfCardService != null) {
            return wereWolfCardService.IsCard(type);
        }
        return false;
    }

    static int getCardBgResource(String type) {
        IWereWolfCardService wereWolfCardService = WereWolfModuleServicesHelper.getWereWolfCardService();
        if (wereWolfCardService != null) {
            return wereWolfCardService.getCardBgResource(type);
        }
        // -1 is the fallback when there is no service, which keeps it apart from whatever the
        // service itself returns.
        return -1;
    }

    //通过Type 获取卡牌名称
    static String getCardName(String type) {
        IWereWolfCardService wereWolfCardService = WereWolfModuleServicesHelper.getWereWolfCardService();
        if (wereWolfCardService != null) {
            return wereWolfCardService.getCardName(type);
        }
        return "";
    }

    /**
     * A null result, a null map or an empty map gives a new empty list. Otherwise only entries
     * with a count above 0 whose key IsCard accepts are kept. Each one becomes a Card built from
     * its key, "PRICE_TYPE_NONE", -1 and its count, in the map's iteration order.
     */
    public static List<Card> cardListResultTurnToList(CardListResult source) {
        List<Card> results = new ArrayList<>(0);

        if (source == null || source.cards == null || source.cards.size() <= 0) {
            return results;
        }

        for (Map.Entry<String, CardListResult.CardListResultItem> entry : source.cards.entrySet()) {
            if (entry.getValue().count > 0 && IsCard(entry.getKey())) {
                results.add(new Card(entry.getKey(), "PRICE_TYPE_NONE", -1, entry.getValue().count));
            }
        }

        return results;
    }
}
