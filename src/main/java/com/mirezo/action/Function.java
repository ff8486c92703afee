package com.mirezo.action;

/**
 * Turns one value into another.
 */
public interface Function<T, R> {

    R func(T value);
}
