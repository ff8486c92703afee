/*
 * Groups two empty nested event classes whose type alone tells a start from a finish.
 */
package cybemex.project.common.model.firefox;

public class FireFoxEvent {
    public static class RankStartEvent {

    }

    public static class RankFinishEvent {

    }
}
