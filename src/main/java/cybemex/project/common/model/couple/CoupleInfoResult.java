/*
 * Plain data holder for a record linking two users, with nested types for each user's profile,
 * witnesses and a happiness tally. Fields are public and filled from outside. The few methods only
 * read them: the gift type prefers the view variant, status -1 marks divorcing, and the user
 * checks compare ids with null-tolerant string equality.
 */
package cybemex.project.common.model.couple;

import android.text.TextUtils;

import com.garteria.transport.Transportable;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class CoupleInfoResult implements Keepable, Transportable {

    public String _id;
    public String user_id;
    public CoupleUserInfo user_info;
    public String target_id;
    public CoupleUserInfo target_info;
    public String oath = "";

    public static class AvatarBox implements Keepable {
        public String avatar_box_type;
    }

    public static class CoupleUserInfo implements Keepable {
        public String _id;
        public String name;
        public String image;
        public int sex;
        public int uid;
        public AvatarBox avatar_box;
    }

    public static class WitnessItem implements Keepable {
        public String _id;
        public String name;
        public String image;
    }

    public int status;
    public String propose_at;
    public String married_at;
    public String divorcing_at;
    public String updated_at;
    public String createed_at;
    public String propose_gift_type;
    public String propose_gift_type_view;
    public String divorcing_user_id;

    public long popular;
    public int pass_days;
    public ArrayList<WitnessItem> witnesseList;
    public boolean is_any_blocked;
    public boolean is_close_achievement;
    public int couple_home_warm;

    public boolean is_divorce_asker = false;

    /**
     * Returns propose_gift_type_view whenever it is non-null, even if it is empty; only a null
     * view value falls back to propose_gift_type.
     */
    public String getGiftType() {
        if (propose_gift_type_view != null) {
            return propose_gift_type_view;
        } else {
            return propose_gift_type;
        }
    }

    public static class CoupleHappyVal implements Keepable {
        public boolean today_task_finish = false;
        public long curr_val = 0;
        public long total = 0;
        public FieldGeted field_geted;

        public ArrayList<String> say_hi_ids = new ArrayList<>();
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing CoupleInfoResult.
     */
    public class FieldGeted {
        public int base_double_say_hi = 0;
        public int add_receive_gift = 0;
        public int base_receive_gift = 0;
        public int add_double_send_gift = 0;
        public int add_double_play_game = 0;
        public int base_double_play_game = 0;
        public int base_double_send_gift = 0;
    }

    /**
     * Only status -1 counts as divorcing; no other status value is distinguished here.
     */
    public boolean isDivorcing() {
        return status == -1;
    }

    /**
     * Compares against the global current user's id; TextUtils.equals treats two nulls as equal,
     * so a null divorcing_user_id matches a null current id.
     */
    public boolean selfIsDivorcingAsker() {
        return TextUtils.equals(divorcing_user_id, GlobalUserState.getGlobalState().getUserId());
    }

    /**
     * True if userId equals either side of the pair; a null userId matches a side whose id is also
     * null.
     */
    public boolean isSelfCouple(String userId) {
        return TextUtils.equals(userId, user_id) || TextUtils.equals(userId, target_id);
    }

    public CoupleHappyVal happy_val;

    public long left_divorced_time;
}
