/*
 * Holds one lottery display entry: the user's icon, name and avatar box, plus the lottery item's
 * name and icon.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class LotteryResult implements Keepable {

    public String userIcon;
    public String userName;
    public String lotteryIcon;
    public String lotteryName;
    public UserInfoResult.AvatarBox avatar_box;

    /**
     * The arguments do not follow field order: lotteryName comes before lotteryIcon, so swapping
     * them at a call site goes unnoticed by the compiler.
     */
    public LotteryResult(String userIcon, String userName, UserInfoResult.AvatarBox avatarBox, String lotteryName, String lotteryIcon) {
        this.userIcon = userIcon;
        this.userName = userName;
        this.avatar_box = avatarBox;
        this.lotteryName = lotteryName;
        this.lotteryIcon = lotteryIcon;
    }
}
