/*
 * Keeps a bounded list of items in a Vector, trimming from the front when it fills. Before `add`
 * and `addLast` append, they check whether the list already holds at least `size` items, and if so
 * drop the oldest `slapSize` items first. `addAll` skips that check, so the list can grow past the
 * limit. `getRealMessages` returns the backing Vector itself, so changes made through it change
 * this list.
 */
package cybemex.project.voice.ds;

import com.garteria.PLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class LimitList<T> {

    public static final String TAG = "LimitList";

    private static final int DEFAULT_SIZE = 300;

    private static final int SLAP_SIZE = 150;

    private int size = DEFAULT_SIZE;

    private int slapSize = SLAP_SIZE;

    private Vector<T> messages = new Vector<>();

    public LimitList() {
    }

    /**
     * Only the limit is given here, so half of it is trimmed on overflow. With size 10, slapSize
     * is 5: at 10 items the next add removes 5, leaving 5, then appends to reach 6.
     */
    public LimitList(int size) {
        this.size = size;
        this.slapSize = size / 2;
    }

    public LimitList(int size, int slapSize) {
        this.size = size;
        this.slapSize = slapSize;
    }

    public void changeSize(int size) {
        this.size = size;
    }

    public void setSlapSize(int slapSize) {
        this.slapSize = slapSize;
    }

    public int size() {
        return messages.size();
    }

    /**
     * Any exception from trimming is printed and swallowed, so the item is still appended.
     */
    public boolean add(T message) {
        if (messages.size() >= size) {
            try {
                recycleSlap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messages.add(message);
    }

    public void addLast(T message) {
        if (messages.size() >= size) {
            try {
                recycleSlap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        messages.add(messages.size(), message);
    }

    /**
     * Removes up to `slapSize` items from the head through the iterator. If the list is shorter
     * than `slapSize`, the loop simply empties it and never reaches the log line.
     */
    private void recycleSlap() {
        int index = 0;
        Iterator<T> iterator = messages.iterator();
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


    public void addAll(Collection<? extends T> collection) {
        messages.addAll(collection);
    }

    public boolean remove(T userItem) {
        return messages.remove(userItem);
    }

    public T get(int position) {
        return messages.get(position);
    }

    public void clear() {
        messages.clear();
    }



    /**
     * This is the live backing Vector, not a snapshot, and adding to it skips the size limit.
     */
    public List<T> getRealMessages() {
        return messages;
    }

}
