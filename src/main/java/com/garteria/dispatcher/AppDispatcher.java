package com.garteria.dispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per event class, the observers that recorded a method for it.
 */
public class AppDispatcher {
    private static final AppDispatcher INSTANCE = new AppDispatcher();

    private final Map<Class<?>, AppDispatcherClassRecord> mRecords = new ConcurrentHashMap<>();

    public static AppDispatcher get() {
        return INSTANCE;
    }

    /**
     * An observer registered again under its key replaces the earlier entry.
     */
    public synchronized void register(Class<?> eventClass, AppDispatcherObserver observer) {
        AppDispatcherClassRecord record = mRecords.get(eventClass);
        if (record == null) {
            record = new AppDispatcherClassRecord();
            mRecords.put(eventClass, record);
        }
        record.addRecord(observer.getObserverKey(), observer);
    }
}
