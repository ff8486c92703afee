/*
 * Untyped HashMap with typed put helpers that store boxed values under string keys, plus a
 * getString that casts.
 */
package cybemex.project.flutter;

import java.util.HashMap;

public class WritableMap extends HashMap {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean b) {
        put(key, b);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * Stores the Long unchanged, and it may be null.
     */
    public void putInt(String key, Long value) {
        put(key, value);
    }

    public String getString(String key) {
        // Returns null for a missing key and throws ClassCastException if the key holds a
        // non-String.
        return (String) get(key);
    }
}
