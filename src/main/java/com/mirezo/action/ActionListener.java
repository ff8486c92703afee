package com.mirezo.action;

/**
 * Follows a running action: its start, its end, and an error that ends it.
 */
public interface ActionListener {

    void onStart();

    void onComplete();

    void onError(Throwable e);
}
