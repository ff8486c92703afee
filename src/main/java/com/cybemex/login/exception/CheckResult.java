package com.cybemex.login.exception;

/**
 * Outcome of one input check: valid, or invalid with the message to show.
 */
public class CheckResult {

    private final boolean valid;
    private final String error;

    public CheckResult(boolean valid) {
        this(valid, null);
    }

    public CheckResult(boolean valid, String error) {
        this.valid = valid;
        this.error = error;
    }

    public boolean valid() {
        return valid;
    }

    public String error() {
        return error;
    }
}
