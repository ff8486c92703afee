/*
 * Keeps an insertion-ordered key/value collection in two parallel lists that share an index per
 * entry. Every change is reported to registered observers with list positions, so a list adapter
 * can mirror it. put appends, and once the collection has grown past its capacity it first drops
 * the oldest SLAP_SIZE entries. get, update and remove find a key by linear search.
 */
package cybemex.project.common.utils;

import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public final class ObservableAdapterMap<AnyKey, AnyValue> {
    /**
     * Capacity set by a constructor; put trims only after valueList holds more than this many
     * entries.
     */
    private int size;//最大扩容
    private static final int SLAP_SIZE = 100;//回收一次删除的长度
    public static final String TAG = "ObservableAdapterMap";
    private List<AnyValue> valueList = new ArrayList<>();
    private List<AnyKey> keyList = new ArrayList<>();

    private List<Observer<AnyValue>> observers = new ArrayList<>();

    /**
     * The capacity is 200 entries when the global state reports low performance and 300 otherwise.
     */
    public ObservableAdapterMap() {
        if (GlobalUserState.getGlobalState().isLowPerformance()) {
            size = 200;
        } else {
            size = 300;
        }
    }

    public ObservableAdapterMap(int size) {
        this.size = size;
    }

    public void put(AnyKey key, AnyValue value) {
        //回收内存
        if (valueList.size() > size) {
            try {
                recycleSlap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        keyList.add(key);
        valueList.add(value);
        for (Observer<AnyValue> observer : observers) {
            observer.onMessageAdded(valueList.size() - 1, value);
        }
    }

    public AnyValue get(AnyKey key) {
        // indexOf returns the first match, and put never checks for duplicates, so with a repeated
        // key get, update and remove all act on the oldest copy.
        int index = keyList.indexOf(key);
        if (index >= 0) {
            return valueList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Missing keys are ignored, with no observer call.
     */
    public void update(AnyKey key, AnyValue value) {
        int index = keyList.indexOf(key);
        if (index >= 0) {
            valueList.set(index, value);
            for (Observer<AnyValue> observer : observers) {
                observer.onMessageUpdated(index, value);
            }
        }
    }

    /**
     * Observers receive the removed value together with the position it had.
     */
    public void remove(AnyKey key) {
        int index = keyList.indexOf(key);
        if (index >= 0) {
            keyList.remove(index);
            AnyValue value = valueList.remove(index);
            for (Observer<AnyValue> observer : observers) {
                observer.onMessageRemoved(index, value);
            }
        }
    }

    private void recycleSlap() {
        // Needs at least SLAP_SIZE entries; otherwise subList throws, and put catches it. The
        // leading entries are removed from the lists in place.
        keyList.subList(0, SLAP_SIZE).clear();
        valueList.subList(0, SLAP_SIZE).clear();
        for (Observer<AnyValue> observer : observers) {
            observer.onMessageRemovedRange(0, SLAP_SIZE);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size()-1.
     */
    public AnyValue getIndex(int index) {
        return valueList.get(index);
    }

    public int size() {
        return keyList.size();
    }

    public void clear() {
        keyList.clear();
        valueList.clear();
        for (Observer<AnyValue> observer : observers) {
            observer.onMessageClear();
        }
    }

    /**
     * Unlike clear, this empties the lists without notifying observers and then drops them all, so
     * later changes reach no one until register is called again.
     */
    public void release() {
        keyList.clear();
        valueList.clear();
        observers.clear();
    }

    public void register(Observer<AnyValue> observer) {
        observers.add(observer);
    }

    public void unregister(Observer<AnyValue> observer) {
        observers.remove(observer);
    }

    public interface Observer<AnyValue> {

        void onMessageAdded(int position, AnyValue value);

        void onMessageRemoved(int position, AnyValue value);

        void onMessageRemovedRange(int startPosition, int size);

        void onMessageUpdated(int position, AnyValue value);

        void onMessageClear();

    }
}
