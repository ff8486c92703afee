/*
 * Holds one page of family groups, where total, skip and limit describe the page and groups holds
 * its entries. Each FamilyBean starts its strings as "" and its numbers as 0, so unset values read
 * as empty rather than null. Its nested objects (user_images, setting and setting.join_policy)
 * have no initializer and can be null. Setting, ActiveUser and JoinPolicy here are separate types
 * from the same-named ones in FamilyInfoApiResult.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyBeans implements Keepable {
    public int total;
    public int skip;
    public int limit;
    public List<FamilyBean> groups;

    public static class FamilyBean implements Keepable {

        public String _id = "";
        public String gid = "";
        public String name = "";
        public String short_name = "";
        public String desc = "";
        public List<ActiveUser> user_images;
        public String image = "";
        public Setting setting;
        public String own_id = "";
        public String own_name = "";
        public int member_count = 0;
        public long created_at = 0;
        public int next_ap = 0;
        public String level = "";

        public int active_point = 0;
        public int max_members = 0;

        public String current_title_type = "";

        /**
         * level_val is a number kept beside the text level and level_image; the three are
         * independent fields, and nothing here keeps them in step.
         */
        public int level_val = 0;
        public String level_image = "";
        public String own_title_name = "";
    }

    public static class Setting implements Keepable {
        public JoinPolicy join_policy;
    }

    public static class ActiveUser implements Keepable {
        public String id = "";
        public String image = "";
    }

    /**
     * p_type defaults to 0 here, whereas FamilyInfoApiResult.JoinPolicy starts p_type at 1, so the
     * two types give different values when unset.
     */
    public static class JoinPolicy implements Keepable {
        public int p_type = 0;
    }
}
