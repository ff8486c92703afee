/*
 * Describes a family's weekly tasks and rewards: a refresh tip, task progress entries, reward
 * tiers each with a gift list and a status, and the current week's points. A reward's status
 * starts as "on_going", the same text as ON_GOING, while COMPLETE and FINISH name the other two
 * status texts.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyTaskInfo implements Keepable {
    public String refresh_tip;
    public List<FamilyTask> tasks;
    public List<FamilyReward> rewards;
    public int current_week_point;

    public static class FamilyTask implements Keepable {
        public String title;
        /**
         * Progress is current out of total; for example, current 3 and total 5 means three of five
         * steps are done. Nothing here clamps current to total.
         */
        public int current;
        public int total;
        public String image;
        public String introduce;
    }

    public static class FamilyRewardItem implements Keepable {
        public String type;
        public String img;
        public String name;
        public int count;
    }

    public static class FamilyReward implements Keepable {
        public String type;
        public int total;

        public List<FamilyRewardItem> gift;

        /**
         * This default equals the value of ON_GOING, and status strings should be compared with
         * equals rather than ==.
         */
        public String status = "on_going";
    }

    /**
     * These three strings are static but not final, so any code can reassign them.
     */
    public static String ON_GOING = "on_going";
    public static String COMPLETE = "complete";
    public static String FINISH = "finished";
}
