package com.mirezo.action;

/**
 * Work that can be started.
 */
public interface Executable {

    void execute();
}
