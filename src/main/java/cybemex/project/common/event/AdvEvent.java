/*
 * Groups empty marker events for showing, dismissing, starting and ending an ad; each carries no
 * data and is told apart only by its type.
 */
package cybemex.project.common.event;

public class AdvEvent {


    public static class ShowAdvEvent {

    }

    public static class DismissAdvEvent {

    }

    public static class AdvStartEvent {

    }

    public static class AdvEndEvent {

    }
}
