/*
 * Notice of a game type within a room. The four string fields start empty rather than null.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 默契房间内的游戏类型通知
 */

public class MiniGameNotify implements Keepable {
    public String from = "";
    public String to = "";
    public String type = "";
    public String msg = "";
    public String serverType;
    public boolean is_friend;
}
