package cybemex.project.common.exception;

/**
 * The server answered, but with a code other than success; code is 0 when only a message is known.
 */
public class ApiFailedException extends Exception {

    private int code;

    public ApiFailedException(String message) {
        super(message);
    }

    public ApiFailedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
