/*
 * Parsed couple ranking: one couple pair, a list of ranked couples with scores and happy values,
 * and the caller's own rank index and score.
 */
package cybemex.couple.model;

import com.nornedex.GlobalUserState;
import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class CoupleRankInfoResult implements Keepable {
    public String _id;

    public int total;

    public CoupleUserInfo user_info;

    public CoupleUserInfo target_info;

    public ArrayList<CoupleRankInfo> datas;

    /**
     * -1 and 0 remain when the response does not set the caller's rank.
     */
    public int myRankIndex = -1;
    public int myRankScore = 0;

    /**
     * True if either partner's _id belongs to the current user according to GlobalUserState. A
     * null partner is skipped, so false is returned when both are null.
     */
    public boolean isSelfCp() {
        if (user_info != null && GlobalUserState.INSTANCE.isSelf(user_info._id)) {
            return true;
        }
        if (target_info != null && GlobalUserState.INSTANCE.isSelf(target_info._id)) {
            return true;
        }
        return false;
    }

    public static class CoupleUserInfo implements Keepable {

        public String _id;

        public int uid;

        public String image;

        public String name;

        public int sex;

        public AvatarBox avatar_box;
    }

    public static class AvatarBox implements Keepable {
        public String avatar_box_type;
    }

    public static class CoupleRankInfo implements Keepable {
        public String _id;

        public int score = 0;

        public CoupleHappyVal happy_val;

        public CoupleUserInfo user_info;

        public CoupleUserInfo target_info;
    }

    public static class CoupleHappyVal implements Keepable {
        public long total = 0;
    }
}
