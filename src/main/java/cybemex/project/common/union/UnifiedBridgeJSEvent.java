package cybemex.project.common.union;

/**
 * A command for the web pages that are open, as the JSON text they are sent.
 */
public class UnifiedBridgeJSEvent {

    private final String commend;

    public UnifiedBridgeJSEvent(String commend) {
        this.commend = commend;
    }

    public String getCommend() {
        return commend;
    }
}
