package cybemex.project.voice.interceptors;

/**
 * Asked before the local user mutes the room: true stops the mute (and tells the user why).
 */
public interface ISilenceInterceptor {
    boolean onSilenceInterceptor();
}
