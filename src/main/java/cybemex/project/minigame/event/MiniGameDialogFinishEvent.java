package cybemex.project.minigame.event;

/**
 * game 结算整体界面已经结束
 */

public class MiniGameDialogFinishEvent {
}
