/*
 * Canceled-invite notice with both user ids and the game type. TYPE is a static constant, not
 * stored per instance.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 邀请被取消
 */

public class MiniGameBeCanceled implements Keepable {

    public static final String TYPE = "invite_be_canceled";
    public String target_user_id;
    public String invite_user_id;
    public String game_type;

}
