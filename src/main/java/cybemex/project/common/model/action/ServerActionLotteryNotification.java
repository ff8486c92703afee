/*
 * Describes one lottery win: the winner, the message and award name to show, an icon, and a
 * barrage flag.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member won in the room's lottery.
 */
public class ServerActionLotteryNotification implements Keepable {

    public LotteryUser from_user;
    public String message;
    public String awardName;
    public String icon;
    public boolean barrage;

    /**
     * Identifies the winner only by id and group_image; name and other profile details are not
     * part of this payload.
     */
    public static class LotteryUser implements Keepable {
        public String id;
        public String group_image;
    }
}
