package cybemex.project.minigame.event;

/**
 * game : 游戏结束事件
 */

public class MiniGameFinishEvent {
}
