package com.mirezo.action;

import java.util.Iterator;

/**
 * Gets the live iterator, so the current item can be removed.
 */
public interface TravelCollectionByIterator<T> {

    void onTravel(Iterator<T> iterator, T item);
}
