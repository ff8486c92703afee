package com.mirezo.action;

/**
 * A callback with a result code and a value.
 */
public interface ResultAction<T> {

    void func(int code, T value);
}
