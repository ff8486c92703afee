/*
 * Keeps a bounded, insertion-ordered map backed by a LinkedHashMap. `put` trims the oldest
 * `slapSize` entries when the map holds more than `size` entries, then inserts. Each `put` and
 * `removeByValue` logs the key and value through PLog. `removeByValue` finds a key by a linear
 * scan in insertion order. `values` exposes the map's live view.
 */
package cybemex.project.voice.ds;

import com.garteria.PLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LimitMap<AnyKey, AnyValue> {

    public static final String TAG = "LimitMap";

    private static final int DEFAULT_SIZE = 300;

    private static final int SLAP_SIZE = 150;

    private int size = DEFAULT_SIZE;

    private int slapSize = SLAP_SIZE;

    private LinkedHashMap<AnyKey, AnyValue> limitMap = new LinkedHashMap<>();

    /**
     * This constructor keeps `slapSize` at its default of 150, independent of `size`.
     */
    public LimitMap() {
        this.size = DEFAULT_SIZE;
    }

    /**
     * With size 4, slapSize is 2. Trimming waits until 5 entries exist, because the check below is
     * strictly greater. The next put then removes the 2 oldest, leaving 3, and inserts the new
     * entry.
     */
    public LimitMap(int size) {
        this.size = size;
        this.slapSize = size / 2;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSlapSize(int slapSize) {
        this.slapSize = slapSize;
    }

    public AnyValue put(AnyKey key, AnyValue value) {
        // Re-putting an existing key still counts toward this check, even though it does not grow
        // the map.
        if (limitMap.size() > size) {
            try {
                recycleSlap();
            } catch (Exception e) {
                PLog.e(TAG, "put exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        PLog.e(TAG, "put value, key is " + key + ", value is " + value);
        return limitMap.put(key, value);
    }

    public AnyValue get(AnyKey key) {
        return limitMap.get(key);
    }

    public AnyValue remove(AnyKey key) {
        return limitMap.remove(key);
    }

    /**
     * Removes the first entry, in insertion order, whose value equals `anyValue`. Every stored
     * value must be non-null, since `equals` is called on it. With no match, `removeKey` stays
     * null and `remove(null)` is called, which returns null unless a null key was stored.
     */
    public AnyValue removeByValue(AnyValue anyValue) {
        Iterator iterator = limitMap.keySet().iterator();
        Object removeKey = null;
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object value = limitMap.get(key);
            if (value.equals(anyValue)) {
                removeKey = key;
                break;
            }
        }
        PLog.e(TAG, "remove by value, key is " + removeKey + ", value is " + anyValue);
        return limitMap.remove(removeKey);
    }

    /**
     * Drops up to `slapSize` entries from the oldest end; LinkedHashMap iterates in insertion
     * order.
     */
    private void recycleSlap() {
        int index = 0;
        Iterator<Map.Entry<AnyKey, AnyValue>> iterator = limitMap.entrySet().iterator();
        while (iterator.hasNext()) {
            if (index >= slapSize) {
                PLog.e(TAG, "clear message over");
                break;
            }
            iterator.next();
            iterator.remove();
            index++;
        }
    }

    public Collection<AnyValue> values() {
        return limitMap.values();
    }

    public int size() {
        return limitMap.size();
    }

    public void clear() {
        limitMap.clear();
    }
}
