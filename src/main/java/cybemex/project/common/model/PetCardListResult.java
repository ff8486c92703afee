/*
 * Pet card list whose entries have id, icon, name, count and type; the strings default to empty
 * and cards to an immutable empty list.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

public class PetCardListResult implements Keepable {
    public static class PetCardListResultItem implements Keepable {
        public String _id = "";
        public String icon = "";
        public String name = "";
        public int count;
        public String type = "";
    }

    public List<PetCardListResultItem> cards = Collections.emptyList();
}
