package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The outcome of a lucky draw: result 1 means the gift was won.
 */
public class FortuneResult implements Keepable {
    public int result;
    public FortuneGift gift;

    public static class FortuneGift implements Keepable {
        public String type;
        public String img;
        public String txt;
    }
}
