package cybemex.project.common.model.couple;

import com.mirezo.action.Keepable;

/**
 * How a couple is shown on a profile: the ring decoration and the couple's achievement badge.
 */
public class CoupleProfileInfo implements Keepable {
    public String propose_gift_type_view;
    public Achievement achievement;

    public static class Achievement implements Keepable {
        public int lv;
        public long value;
        public String url;
    }
}
