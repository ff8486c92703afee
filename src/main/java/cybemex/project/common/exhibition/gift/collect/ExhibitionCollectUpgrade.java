/*
 * Response wrapper whose giftResult.data.gift_upgrade carries one upgraded collection, the type
 * that ExhibitionCollectManager.updateExhibitionCollectInfo(collection) accepts.
 */
package cybemex.project.common.exhibition.gift.collect;

import com.mirezo.action.Keepable;

public class ExhibitionCollectUpgrade implements Keepable {

    public ExhibitionCollectionResult giftResult;

    public static class ExhibitionCollectionResult implements Keepable {

        public ExhibitionCollectionResultData data;

    }

    public static class ExhibitionCollectionResultData implements Keepable {

        public ExhibitionCollectInfo.ExhibitionCollection gift_upgrade;

    }

}
