package com.garteria.dispatcher;

/**
 * Handles one event type for an AppDispatcherObserver.
 */
public interface EventMethod<T> {
    void onEvent(T event);
}
