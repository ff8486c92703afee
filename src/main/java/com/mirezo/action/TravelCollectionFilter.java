package com.mirezo.action;

/**
 * Returning false ends the traversal.
 */
public interface TravelCollectionFilter<T> {

    boolean filter(T item);
}
