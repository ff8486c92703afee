/*
 * Notice sent after a game ends when either side changes game, so the other user learns of it
 * early. The top level names the sender, game type, name and icon. The nested data pairs a
 * game_type with a ServerGet mini game config.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.ServerGet;

/**
 * game : 游戏结束之后,自己或是对齐更换了游戏 我们需要提前去告诉另一个人
 *
 */

public class MiniGameChangeUserAtGameOver implements Keepable {
    public String type;
    public String change_type;
    public MiniGameChangeUserAtGameOverData data;
    public String name ;
    public String icon;
    public String game_type ;
    public String from_user;

    public static class MiniGameChangeUserAtGameOverData implements Keepable {
        public ServerGet.ServerGetMiniGame mini_game_cfg;
        public String game_type ;
    }
}
