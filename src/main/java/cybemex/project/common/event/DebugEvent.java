/*
 * Groups empty marker events for developer debug screens and for ICE failure and socket disconnect
 * or reconnect notices; none of them carries data.
 */
package cybemex.project.common.event;

public class DebugEvent {

    public static class DeveloperShowDebugEvent {

    }

    public static class DeveloperShowDeveloperEvent {

    }

    public static class DeveloperIceFailedEvent {

    }

    public static class DeveloperSocketIsDisConnect {

    }

    public static class DeveloperSocketIsReConnect {

    }
}
