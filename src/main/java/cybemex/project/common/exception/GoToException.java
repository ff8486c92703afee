package cybemex.project.common.exception;

/**
 * Thrown to leave a chain of steps early; the caller catches it and skips the remaining steps.
 */
public class GoToException extends Exception {
}
