/*
 * One page of family members: datas with total, limit and skip, plus the groupId, an untyped sort
 * value and require_count.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class FamilyMembersApiResult implements Keepable {

    public Object sort;
    public String groupId;
    public ArrayList<FamilyMemberInfo> datas;
    public int total;
    public int limit;
    public int skip;
    /**
     * This is Integer, so null means the count was not provided, as distinct from zero.
     */
    public Integer require_count;

}
