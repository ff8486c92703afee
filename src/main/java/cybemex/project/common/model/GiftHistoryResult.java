/*
 * Gift history payload: a list of history entries plus a map of user details keyed by string.
 */
package cybemex.project.common.model;

import java.util.HashMap;
import java.util.List;

public class GiftHistoryResult {

    public static class GiftHistoryUserDataItem {
        public String name;
        public String image;
        public String id;
    }

    public static class GiftHistoryItem {
        public String from;
        public String type;
        public String name = "";
        public String image = "";
        public long time;
        /**
         * Starts at 1, so an entry that never sets a count reads as one gift.
         */
        public int send_count = 1;
    }


    public List<GiftHistoryItem> histories;
    public HashMap<String, GiftHistoryUserDataItem> users;
}
