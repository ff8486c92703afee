package com.mirezo.action;

/**
 * A callback with one value.
 */
public interface Action<T> {

    void func(T value);
}
