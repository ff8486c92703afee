/*
 * Start-game request with the user's id, name, icon and sex. ai_level and winning_streak both
 * start at 0.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 告诉服务器开始游戏
 */

public class MiniGameStartGameForConsole implements Keepable {

    public String user_id;
    public String user_name;
    public String user_icon;
    public int user_sex;
    public int ai_level = 0;
    public int winning_streak = 0; // 默认为 0
}
