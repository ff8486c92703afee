package com.cybemex.login.exception;

/**
 * The server gave no usable reply.
 */
public class ServerException extends Exception {

    public ServerException() {
        super();
    }
}
