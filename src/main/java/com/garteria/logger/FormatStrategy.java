package com.garteria.logger;

/**
 * Turns one message into the lines written by a LogStrategy.
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
