/*
 * Decor record list that starts as an immutable empty list, so it can be iterated without a null
 * check but must be replaced rather than added to.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

public class GiftRecordDecorResult implements Keepable {

    public class DecorItem implements Keepable {
        public String name;
        public int count;
        public String image;
        public String type;
    }

    public List<DecorItem> decors = Collections.emptyList();
}
