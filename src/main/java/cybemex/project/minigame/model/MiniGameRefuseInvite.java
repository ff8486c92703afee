/*
 * Refusal reply naming the inviting user and game type, with type defaulting to refuse_invite.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 拒绝邀请实体
 */

public class MiniGameRefuseInvite implements Keepable {

    public String type = "refuse_invite";
    public String invite_user_id;
    public String game_type;
}
