/*
 * Notice that an invite was refused, with both user ids, the game type and the target's
 * MiniGameUser profile.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 邀请被拒绝
 */

public class MiniGameInviteBeRefused implements Keepable {

    public String type = "invite_be_refused";
    public String invite_user_id;
    public String target_user_id;
    public String game_type;
    public MiniGameUser target_user ;
}
