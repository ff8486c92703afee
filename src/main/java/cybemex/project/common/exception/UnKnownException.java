package cybemex.project.common.exception;

/**
 * The request succeeded but its result could not be made sense of.
 */
public class UnKnownException extends Exception {

    public UnKnownException() {
        super("unknown error");
    }
}
