package cybemex.project.common.event;

public class ServerEvent {

    /**
     * The voice server's state: action 1 when the audio link is up, 0 when it is lost or closed.
     */
    public static class AudioServerEvent {

        private int action;

        public AudioServerEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
