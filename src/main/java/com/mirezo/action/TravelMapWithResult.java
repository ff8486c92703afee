package com.mirezo.action;

/**
 * Returning true ends the traversal.
 */
public interface TravelMapWithResult<K, V> {

    boolean onTravel(K key, V value);
}
