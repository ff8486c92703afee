/*
 * Event wrapping a payload string from the game page, tagged with type play_mini_game by default.
 */
package cybemex.project.minigame.event;

import com.mirezo.action.Keepable;

/**
 * game : 游戏中 h5 发送消息给服务器
 */

public class MiniGameSendMsgToGlobalEvent implements Keepable {
    public String type = "play_mini_game";
    public String payload;

    public MiniGameSendMsgToGlobalEvent(String payload) {
        this.payload = payload;
    }
}
