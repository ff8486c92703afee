/*
 * Contract for the last step, which writes one finished message.
 */
package com.garteria.logger;

public interface LogStrategy {

    void log(int priority, String tag, String message);
}
