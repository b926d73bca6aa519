package app.core.buffer;

import java.util.LinkedList;

/**
 * Bounded queue of fixed size
 */
public final class BoundedList<T> {
    /**
     * Capacity threshold; the size check in add compares against this value.
     */
    private int maxSize = 150;
    private LinkedList<T> items;

    public BoundedList() {
        this.items = new LinkedList<T>();
    }

    /**
     * Add Object to bounded size list, dropping the oldest one when the list is full
     *
     * @param object element to append
     */
    public final void add(final T object) {
        // The oldest item goes once the list holds maxSize items, so it never holds more.
        if (this.items.size() >= maxSize) {
            this.items.removeFirst();
        }
        this.items.addLast(object);
    }
}
