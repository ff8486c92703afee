package com.mirezo.action;

/**
 * A callback with two values.
 */
public interface DoubleParamsAction<A, B> {

    void func(A first, B second);
}
