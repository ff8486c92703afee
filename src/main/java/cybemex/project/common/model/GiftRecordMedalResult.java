/*
 * Medal record list that starts as an immutable empty list, so it can be iterated without a null
 * check but must be replaced rather than added to.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

public class GiftRecordMedalResult implements Keepable {

    public class MedalItem implements Keepable {
        public String name;
        public String type;
        public String img;
        public int sort;
    }

    public List<MedalItem> badges = Collections.emptyList();
}
