package cybemex.project.common.model;

// SKELETON
public class GameEvent {
    public static class SendMessageEvent {
    }
}
