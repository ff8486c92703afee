package com.garteria.dispatcher;

/**
 * Wraps an EventMethod with the key of the observer that recorded it and forwards each event to
 * it, doing nothing when the wrapped source is null.
 */
public class EventMethodBean<T> implements EventMethod<T> {

    /*观察者Id*/
    private String mParentKey;

    private EventMethod<T> source;

    public EventMethodBean(String mParentKey, EventMethod<T> source) {
        this.source = source;
        this.mParentKey = mParentKey;
    }

    public String getParentKey() {
        return mParentKey;
    }


    @Override
    public void onEvent(T event) {
        if (source != null) {
            source.onEvent(event);
        }
    }
}
