package cybemex.project.common.exhibition.gift.model;

import com.mirezo.action.Keepable;

// SKELETON
public class GiftResponseData implements Keepable {

    public static class Cost implements Keepable {
    }
}
