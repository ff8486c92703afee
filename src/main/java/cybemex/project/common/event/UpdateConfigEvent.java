package cybemex.project.common.event;

public class UpdateConfigEvent {

    /**
     * The voice room's settings changed; views that depend on them refresh.
     */
    public static class VoiceRoomEvent {
    }
}
