package cybemex.project.common.model;

public class GameEvent {

    /**
     * A line of what the game socket sent, for the debug console.
     */
    public static class SendMessageEvent {

        private final String message;

        public SendMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
