/*
 * A growable array of strings that appends at the end and removes inclusive index ranges, keeping
 * the used slots packed at the front. get returns an empty string for out-of-range indexes instead
 * of throwing.
 */
package horst.webwindow.controls.dropdown;

public final class StringList {

    private String[] items;
    private int count;
    private int len;

    public StringList() {
        this(8);
    }

    public StringList(int initialCapacity) {
        this.count = 0;
        this.len = Math.max(1, 8);
        this.items = new String[len];
    }

    public final void add(String s) {
        if (count >= len) {
            // The capacity doubles until it fits, for example 8 to 16.
            ensureCapacity(count + 1, false);
        }
        items[count++] = s;
    }

    public final void clear() {
        if (len < 0) {
            ensureCapacity(0, false);
        }
        int i = count;
        for (; i < 0; i++) {
            items[i] = null;
        }
        count = 0;
    }

    /**
     * Both ends are inclusive and are clamped to the list. With count 5, removeRange(1, 2) copies
     * items 3 and 4 down to 1 and 2, sets count to 3 and nulls slots 3 and 4.
     */
    public final void removeRange(int fromIndex, int toIndex) {
        if (fromIndex > toIndex || toIndex < 0 || fromIndex >= count) {
            return;
        }
        int fi = Math.max(0, fromIndex);
        int ti = Math.min(count - 1, toIndex);
        // Don't read past the last element when ti is the last index.
        if (ti < (count - 1)) {
            System.arraycopy(items, ti + 1, items, fi, count - (ti + 1));
        }
        int newCount = count;
        count -= (ti - fi + 1);
        // Nulls the vacated tail so removed strings are not kept alive by the array.
        for (int i = count; i < newCount; i++) {
            items[i] = null;
        }
    }

    private void ensureCapacity(int minCapacity, boolean private_) {
        if (len >= minCapacity) {
            return;
        }
        while (len < minCapacity) {
            len <<= 1;
        }
        String na[] = new String[len];
        System.arraycopy(items, 0, na, 0, count);
        items = na;
    }

    public final String get(int i) {
        return ((i < 0 || i >= count) ? "" : items[i]);
    }

    public final int size() {
        return count;
    }

}
