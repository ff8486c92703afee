package com.mirezo.event;

/**
 * Handles the events of one class for {@link EventDispatcher}.
 */
public abstract class EventHandler<T> {

    private final Class<T> mClazz;

    public EventHandler(Class<T> clazz) {
        mClazz = clazz;
    }

    public Class<T> getClazz() {
        return mClazz;
    }

    public abstract void onEvent(T event);
}
