package cybemex.project.minigame.event;

/**
 * game : 更换游戏事件
 */
public class MiniGameChangeGameEvent {
}
