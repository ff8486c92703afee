/*
 * Accept reply naming the inviting user and the game type, typed accept_invite by default.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 同意邀请
 */

public class MiniGameAcceptInvite implements Keepable {

    public String type = "accept_invite";
    public String invite_user_id;
    public String game_type;
}
