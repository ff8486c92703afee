/*
 * Holds a list of couple challenge entries that can be parsed from data or built locally. Both
 * constructors mark the entry as a challenge, take its name from a string resource and wrap plain
 * award names into award objects with sub_type "0", leaving main_type and image null.
 */
package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

import cybemex.couple.R;
import cybemex.project.common.utils.MessageUtils;

public class CoupleChallengeListResult implements Keepable {
    public List<CoupleChallengeList> challengeDetails;

    public static class CoupleChallengeList implements Keepable {
        public Boolean isChanallenage;
        public String title;
        public String content;
        public String awardType;
        public List<CoupleChallengeAward> award;
        //目标次数
        public int totalCount;
        //已完成次数
        public int finishCount;
        public String name;
        // 任务状态
        public int status;
        public String type;
        public String leftTime;

        /**
         * Builds an entry with a single award whose awardName is the given string.
         */
        public CoupleChallengeList(String title, String content, String award) {
            this.title = title;
            this.name = MessageUtils.getString(R.string.couple_challenge_task_name);
            this.content = content;
            this.isChanallenage = true;
            List<CoupleChallengeAward> mList = new ArrayList<>();
            CoupleChallengeAward mAward = new CoupleChallengeAward();
            mAward.awardName = award;
            mAward.sub_type = "0";
            mList.add(mAward);
            this.award = mList;
        }

        /**
         * Builds an entry with two awards, added in argument order: award first, then awardOne.
         */
        public CoupleChallengeList(String title, String content, String award, String awardOne) {
            this.title = title;
            this.name = MessageUtils.getString(R.string.couple_challenge_task_name);
            this.content = content;
            this.isChanallenage = true;
            List<CoupleChallengeAward> mList = new ArrayList<>();
            CoupleChallengeAward mAward = new CoupleChallengeAward();
            mAward.awardName = award;
            mAward.sub_type = "0";

            CoupleChallengeAward mAward1 = new CoupleChallengeAward();
            mAward1.awardName = awardOne;
            mAward1.sub_type = "0";
            mList.add(mAward);
            mList.add(mAward1);
            this.award = mList;
        }
    }

    public static class CoupleChallengeAward implements Keepable {
        public String sub_type;
        public String awardName;
        public String main_type;
        public String image;
    }


}
