/*
 * Holds objects in one process-wide map keyed by string so one piece of code can hand a value to
 * another; getTransport removes the entry as it returns it, so each stored value can be fetched
 * once.
 */
package com.garteria.transport;

import java.util.HashMap;
import java.util.Map;

public enum TransportHelper {
    INSTANCE;
    private Map<String, Object> mMap = new HashMap<>();
    public static TransportHelper getInstance() {
        return INSTANCE;
    }
    public static <T> void putTransportable(String key, T t) {
        getInstance().mMap.put(key, t);
    }

    public static boolean hasTransportable(String key) {
        return getInstance().mMap.containsKey(key);
    }

    public static <T> T getTransport(String key) {
        try {
            return (T)getInstance().mMap.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
