package cybemex.project.common.exhibition.gift.collect;

import com.mirezo.action.Keepable;

/**
 * One level of a collected gift: its look (type, name, img), the level it unlocks at, how far the
 * user is (count of level_count) and what using it costs.
 */
public class ExhibitionCollectItem implements Keepable {

    public String type;
    public String name;
    public String img;
    public int level;
    public int count;
    public int level_count;
    public ExhibitionCollectPrice price;

    public static class ExhibitionCollectPrice implements Keepable {
        /**
         * "dim" for diamonds, anything else is gold.
         */
        public String type;
        public int count;
    }
}
