package com.mirezo.action;

/**
 * Work that can be cancelled.
 */
public interface Cancelable {

    void cancel();
}
