package cybemex.project.common.functionbox;

// SKELETON
public class FunctionBoxEvent {

    public static class Dismiss {
    }
}
