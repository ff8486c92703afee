/*
 * Map callback that also receives each entry's position in the pass.
 */
package com.mirezo.action;

public interface TravelMapWithIndex<K, V> {

    void onTravel(int index, K key, V value);
}
