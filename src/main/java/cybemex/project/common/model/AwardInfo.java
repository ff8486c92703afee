package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * One award from a box: gold or diamonds ("dim") or a gift with its picture, and how many.
 */
public class AwardInfo implements Keepable {
    public String type;
    public String img;
    public int count;
}
