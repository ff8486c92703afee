package com.mirezo.action;

/**
 * A condition asked with no argument.
 */
public interface Filter {

    boolean filter();
}
