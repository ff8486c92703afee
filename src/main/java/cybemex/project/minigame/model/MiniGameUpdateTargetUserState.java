/*
 * Status update about the other user in a game, with a uuid. is_online starts false and type
 * defaults to update_target_user_status.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 更新对方游戏状态
 */

public class MiniGameUpdateTargetUserState implements Keepable {

    public String type = "update_target_user_status";
    public String game_type;
    public String target_user_id;
    public String uuid;
    public boolean is_online = false;
}
