/*
 * Outgoing invite naming the target user, game type and wait timer, with type defaulting to
 * invite.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 邀请游戏
 */

public class MiniGameInvite implements Keepable {

    public String type = "invite";
    public String target_user_id;
    public long wait_timer;
    public String game_type;
}
