/*
 * List of per-game summaries, each naming the game, a notify type, and the winning and losing
 * users.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * game : 所有小游戏的好友简介数据
 */

public class MiniGamesInfo implements Keepable {

    public static class GamesInfo implements Keepable {
        public String gameName;
        public int notifyType;
        public String winUser;
        public String lostUser;
    }

    public ArrayList<GamesInfo> game_infos;
}
