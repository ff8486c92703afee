/*
 * Invite-success message carrying the target user, game type and a uuid, with type defaulting to
 * invited_success.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 邀请成功实体
 */

public class MiniGameInviteSuccess implements Keepable {

    public String type = "invited_success";
    public String target_user_id;
    public String game_type;
    public String uuid;
}
