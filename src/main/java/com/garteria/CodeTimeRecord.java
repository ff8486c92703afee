package com.garteria;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long a named piece of code takes: startRecord, then endRecord logs the elapsed
 * milliseconds.
 */
public class CodeTimeRecord {
    private static final String TAG = "CodeTimeRecord";
    public static final CodeTimeRecord iRecord = new CodeTimeRecord();

    private final Map<String, Long> mStartTimes = new ConcurrentHashMap<>();

    public void startRecord(String name) {
        mStartTimes.put(name, System.currentTimeMillis());
    }

    /**
     * Returns the elapsed milliseconds, or -1 when no start was recorded under this name.
     */
    public long endRecord(String name) {
        Long start = mStartTimes.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = System.currentTimeMillis() - start;
        PLog.debug(TAG, name + " cost " + cost + "ms");
        return cost;
    }
}
