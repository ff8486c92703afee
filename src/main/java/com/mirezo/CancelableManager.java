/*
 * One shared instance holds a map from each key to its latest Cancelable. The map is locked on
 * itself for every put and remove, and the replaced entry is cancelled only after the lock is
 * released, so its cancel code never runs while the map is locked.
 */
package com.mirezo;

import com.mirezo.action.Cancelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one running {@link Cancelable} per key: recording a new one cancels the one it replaces.
 */
public class CancelableManager {

    private static final CancelableManager INSTANCE = new CancelableManager();

    private final Map<String, Cancelable> mUniqueCancelables = new HashMap<>();

    public static CancelableManager getInstance() {
        return INSTANCE;
    }

    public void recordUniqueCancelable(String key, Cancelable cancelable) {
        Cancelable previous;
        synchronized (mUniqueCancelables) {
            previous = mUniqueCancelables.put(key, cancelable);
        }
        // Recording the same object again under its key leaves it running.
        if (previous != null && previous != cancelable) {
            previous.cancel();
        }
    }

    /**
     * Only forgets the entry and does not cancel it, so an entry can be dropped when its work ends
     * without being cancelled.
     */
    public void removeUniqueCancelable(String key) {
        synchronized (mUniqueCancelables) {
            mUniqueCancelables.remove(key);
        }
    }
}
