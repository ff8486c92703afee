package cybemex.project.common.utils;

import java.util.LinkedList;

/**
 * Messages held back until their reader is ready, handed out in the order they came (first in,
 * first out). Safe to use from several threads.
 */
public class MessageCache<T> {

    private final LinkedList<T> mItems = new LinkedList<>();

    public synchronized void push(T item) {
        mItems.addLast(item);
    }

    public synchronized T pop() {
        return mItems.pollFirst();
    }

    public synchronized boolean isEmpty() {
        return mItems.isEmpty();
    }

    public synchronized void clear() {
        mItems.clear();
    }
}
