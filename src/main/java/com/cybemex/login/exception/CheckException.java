package com.cybemex.login.exception;

/**
 * A failed input check, carried to the view like a failed server reply.
 */
public class CheckException extends Exception {

    public CheckException(String message) {
        super(message);
    }
}
