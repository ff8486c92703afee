/*
 * Contract for a log sink: isLoggable decides by priority and tag, log writes the message.
 */
package com.garteria.logger;

public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
