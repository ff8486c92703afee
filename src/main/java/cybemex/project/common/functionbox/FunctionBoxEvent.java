package cybemex.project.common.functionbox;

public class FunctionBoxEvent {

    /**
     * An action of the function box ran; the box closes.
     */
    public static class Dismiss {
    }
}
