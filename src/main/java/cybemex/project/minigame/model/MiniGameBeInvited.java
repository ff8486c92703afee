/*
 * Incoming invitation with the inviting and target user ids, game type, wait timer, name and icon.
 * TYPE is a static constant used for matching.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 被其他人邀请,邀请过来的实体
 */
public class MiniGameBeInvited implements Keepable {

    public static final String TYPE = "be_invited";

    public long wait_timer;
    public String invite_user_id;
    public String game_type;
    public String target_user_id;
    public String name;
    public String icon;
}
