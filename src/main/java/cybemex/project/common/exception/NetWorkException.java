package cybemex.project.common.exception;

/**
 * The request did not get an answer that could be read: no connection, a transport error or a
 * body that does not parse.
 */
public class NetWorkException extends Exception {

    public NetWorkException() {
        super("network error");
    }

    public NetWorkException(Throwable cause) {
        super("network error", cause);
    }
}
