/*
 * Callback that receives each item of a collection in turn.
 */
package com.mirezo.action;

public interface TravelCollection<T> {

    void onTravel(T item);
}
