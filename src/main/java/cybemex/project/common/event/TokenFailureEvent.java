package cybemex.project.common.event;

/**
 * Carries one flag, isTour, which is set once in the constructor and read directly.
 */
public class TokenFailureEvent {

    public boolean isTour;

    public TokenFailureEvent(boolean isTour) {
        this.isTour = isTour;
    }
}
