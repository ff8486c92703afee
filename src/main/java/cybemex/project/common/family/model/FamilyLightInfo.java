/*
 * Serializable, flattened family summary: ids, names, image, title and title type, description,
 * the join rule split into three fields, attached rooms and a list of title strings. Both lists
 * start empty, so they can be iterated without a null check unless they are replaced with null.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyLightInfo implements Serializable,Keepable {
    public String familyId;
    public String familyShortId;
    public String familyName;
    public String familyShortName;
    public String familyImage;
    public String familyTitle;
    public String familyTitleType;
    public String familyDesc;

    public int familyJoinPolicyType;
    /**
     * This is a long here, while JoinPolicy.min_pop in FamilyInfoApiResult is an int, so copying
     * from that field widens the value.
     */
    public long familyJoinPolicyMinPop;
    public int familyJoinPolicyMinLevel;
    public ArrayList<FamilyRoom> attached_rooms = new ArrayList<>();

    //家族称号
    public ArrayList<String> familyTitles = new ArrayList<>();


}
