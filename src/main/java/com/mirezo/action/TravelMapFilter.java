package com.mirezo.action;

/**
 * Returning false ends the traversal.
 */
public interface TravelMapFilter<K, V> {

    boolean filter(K key, V value);
}
