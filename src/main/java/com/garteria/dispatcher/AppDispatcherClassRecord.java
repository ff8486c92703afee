/*
 * Holds every observer registered for one event class, keyed by observer id in insertion order,
 * and passes each event to all of them. Adding an existing id replaces that observer, and isEmpty
 * reports when the last one has been removed.
 */
package com.garteria.dispatcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相同类参数的Class的管理实体类
 * <p/>
 * 该类不是一个具体的监听器记录类，而是一个Class参数的记录容器类。
 */
class AppDispatcherClassRecord {

    /*一个Class参数下的所有监听者*/
    private Map</*监听者ID*/String, AppDispatcherObserver> observerMap = new LinkedHashMap<>();

    void addRecord(String observerId, AppDispatcherObserver observer) {
        observerMap.put(observerId, observer);
    }

    void removeRecord(String observerId) {
        observerMap.remove(observerId);
    }

    boolean isEmpty() {
        return observerMap.isEmpty();
    }

    void handleEvent(Object event) {
        for (Map.Entry<String, AppDispatcherObserver> entry : observerMap.entrySet()) {
            // Each observer looks up its callback by the event's runtime class and ignores events
            // it has no callback for.
            entry.getValue().handleEvent(event);
        }
    }

    @Override
    public String toString() {
        return "AppDispatcherClassRecord{" +
                "observerMap=" + observerMap +
                '}';
    }
}
