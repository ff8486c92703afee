package com.mirezo.action;

import java.util.Iterator;
import java.util.Map;

/**
 * Gets the live iterator, so the current entry can be removed.
 */
public interface TravelMapByIterator<K, V> {

    void onTravel(Iterator<Map.Entry<K, V>> iterator, K key, V value);
}
