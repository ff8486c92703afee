/*
 * Holds a list of award entries and a text string; AwardData is an inner, non-static class, so
 * each instance belongs to an enclosing GiftAwardResult.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class GiftAwardResult implements Keepable {

    public class AwardData implements Keepable {
        public String c_type;
        public String m_type;
        public String name;
        public int day;
        public String image;
        public int count;
    }

    public List<AwardData> data;
    public String txt;

}
