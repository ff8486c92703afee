/*
 * Callback that receives each key and its value in turn.
 */
package com.mirezo.action;

public interface TravelMap<K, V> {

    void onTravel(K key, V value);
}
