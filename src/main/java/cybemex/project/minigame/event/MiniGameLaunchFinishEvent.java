package cybemex.project.minigame.event;

/**
 * game : mini game -> h5 finish
 */

public class MiniGameLaunchFinishEvent {
}
