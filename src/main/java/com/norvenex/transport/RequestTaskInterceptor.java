/*
 * Returning true means the raw response body was consumed, and RequestTask skips its own parsing
 * and callbacks.
 */
package com.norvenex.transport;

public interface RequestTaskInterceptor {
    boolean onInterceptor(String response);
}
