/*
 * Serializable summary of one family: ids, image, level and active points, names, member count, an
 * ownership flag, title texts, decor, and the strings lc_id and pf_dis. No field has an
 * initializer, so unset values are null, 0 or false.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class FamilyInfo implements Keepable, Serializable {
    public String group_id;
    public String gid;
    public String image;
    /**
     * active_point is a long here, so it can hold values beyond int range.
     */
    public long active_point;
    public int level_val;
    public String level;
    public String level_image;
    public String name;
    public String short_name;
    public int member_count;
    public boolean is_owner;//我是不是群主
    public String title;
    public String title_name;
    public FamilyInfoApiResult.FamilyDecor group_decor;
    public String lc_id;
    public String pf_dis;

}
