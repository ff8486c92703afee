/*
 * Declares two empty marker events that bracket the begin and the end of a speech danger period.
 */
package cybemex.project.common.event;

public class MediaEvent {

    public static class SpeechDangerTimeBeginEvent {

    }

    public static class SpeechDangerTimeEndEvent {

    }
}
