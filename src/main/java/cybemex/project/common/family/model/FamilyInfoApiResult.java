/*
 * Holds the full detail of one family under group: members, attached rooms, level, activity
 * points, title and badge lists, join settings, a broadcast post and decor. Several fields start
 * with values rather than null, so callers can read nested paths on a fresh object. setting builds
 * a FamilyAddSetting whose join_policy has p_type 1 and min_level 1, title is "", level_val is 1,
 * and the title and badge wrappers create empty datas lists. broadcast is explicitly null, and
 * badges, has_title_types, members and attached_rooms_info have no initializer.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfoApiResult implements Keepable {
    public FamilyInfoApiResultGroup group;

    public static class FamilyInfoApiResultGroup implements Keepable {
        public String _id;
        public String gid;
        public String name;
        public String short_name;
        public String image;
        public ArrayList<FamilyRoom> attached_rooms_info;
        public ArrayList<FamilyInfoMember> members;
        public String own_id;
        public int max_members;
        public int member_count;
        public boolean display_group_photo;
        public boolean display_group_feed;
        public int level_val = 1;
        public String level;
        public String level_image;
        public long active_point;
        public long badge_active_point;
        public String current_title_type;
        public String desc;
        public String title = "";
        public String titleTypeName;
        public boolean sended_join_require = false;
        public long created_at;
        public long updated_at;
        /**
         * This is Integer rather than int, so it is null when never set, which a caller can tell
         * apart from a count of 0.
         */
        public Integer require_count;
        /**
         * setting is non-null by default, so setting.join_policy.p_type reads 1 on a fresh group.
         */
        public FamilyAddSetting setting = new FamilyAddSetting();
        public String lc_id;
        /**
         * broadcast stays null until one is assigned, so code that reads broadcast.post must check
         * both for null.
         */
        public FamilyInfoBroadCast broadcast = null;
        public FamilyInfoBadges badges;
        public FamilyInfoTitles has_title_types;
        public FamilyDecor group_decor;

    }

    public static class FamilyInfoTitles implements Keepable {

        /**
         * datas starts as an empty list, so iterating it needs no null check as long as the
         * wrapper itself is present.
         */
        public List<FamilyInfoTitleDataItem> datas = new ArrayList<>();
    }

    public static class FamilyInfoTitleDataItem implements Keepable {
        public String name;
        public String title_type;
    }

    public static class FamilyInfoBadges implements Keepable {

        public List<FamilyInfoBadgeDataItem> datas = new ArrayList<>();
    }

    public static class FamilyInfoBadgeDataItem implements Keepable {
        public String name;
        public String img;
        public int count;
        public String badge_type;
    }

    public static class FamilyDecor implements Keepable{

        public String group_avatar;
    }


    public static class FamilyInfoMember implements Keepable {
        public String image;
        public String name;
        public String _id;
        public String title;
        public String title_name;
        public String user_id;
    }

    public static class FamilyAddSetting implements Keepable {
        public JoinPolicy join_policy = new JoinPolicy();
    }

    public static class JoinPolicy implements Keepable {
        public int p_type = 1;
        public int min_level = 1;
        /**
         * min_pop has no initializer and defaults to 0, unlike p_type and min_level, which start
         * at 1.
         */
        public int min_pop;
    }

    public static class FamilyInfoBroadCast implements Keepable {
        public FamilyInfoBroadCastPost post;
    }

    public static class FamilyInfoBroadCastPost implements Keepable {
        public String text = "";
        public String poster_title = "";
        public FamilyInfoBroadCastPoster poster_info;
    }

    public static class FamilyInfoBroadCastPoster implements Keepable {
        public String name = "";
        public String title_name = "";
    }

}
