/*
 * get and put offset the index by minIndex and throw ArrayIndexOutOfBoundsException outside the
 * window. indexOf compares by identity, not equals. The size is fixed at construction: a maxIndex
 * of minIndex - 1 gives an empty window, and rotate does nothing on it.
 */
package zalsavel;

/**
 * A fixed window of items indexed from minIndex to minIndex + items.length - 1; the item of index
 * i is items[i - minIndex]. rotate(delta) moves the window along a sequence: the item at delta
 * becomes the item at 0, and the items that fall off one end come back at the other.
 */
public final class RingBuffer<T> {
    public final int minIndex;
    public final Object[] items;

    public RingBuffer(int minIndex, int maxIndex) {
        this.minIndex = minIndex;
        this.items = new Object[maxIndex - minIndex + 1];
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) items[index - minIndex];
    }

    public void put(int index, T item) {
        items[index - minIndex] = item;
    }

    /**
     * The index of the item, or Integer.MAX_VALUE when it is not in the window.
     */
    public int indexOf(Object item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                return i + minIndex;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * After rotate(delta), get(i) returns what get(i + delta) returned before.
     */
    public void rotate(int delta) {
        int n = items.length;
        if (n == 0 || delta % n == 0) {
            return;
        }
        Object[] old = items.clone();
        for (int i = 0; i < n; i++) {
            // floorMod keeps negative deltas in range. With minIndex -1 and items a, b, c,
            // rotate(1) gives b, c, a and rotate(-1) gives c, a, b.
            items[i] = old[Math.floorMod(i + delta, n)];
        }
    }
}
