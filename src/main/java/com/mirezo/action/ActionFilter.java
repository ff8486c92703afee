package com.mirezo.action;

/**
 * Decides on a value; what true means is up to the caller.
 */
public interface ActionFilter<T> {

    boolean filter(T value);
}
