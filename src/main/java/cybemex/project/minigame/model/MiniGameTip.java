/*
 * Short text popped up by a mini game, held in msg.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 小游戏弹出的小文案
 */

public class MiniGameTip implements Keepable {
    public String msg;
}
