package com.mirezo.action;

/**
 * Returning true ends the traversal. An abstract class, not an interface, so that a two-argument
 * lambda given to ToolKit.travelMap always means {@link TravelMap}.
 */
public abstract class TravelMapWithResult<K, V> {

    public abstract boolean onTravel(K key, V value);
}
