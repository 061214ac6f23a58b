package horst.webwindow;

/**
 *    Growable array of view nodes.
 **/
public class ViewList {

    /**
    *   Number of elements in the list.
    **/
    protected int count;

    /**
    *   Upper bound for the growth step of the array.
    **/
    private int maxCapacity = Integer.MAX_VALUE;

    /**
    *   Array holding the elements.
    **/
    protected ViewNode[] items;

    /**
    *  Creates a new list with an initial capacity of 10.<br>
    *  @param s Ignored.
    **/
    public ViewList(int s) {
        // The argument is ignored. Every list starts with 10 slots and maxCapacity at
        // Integer.MAX_VALUE.
        this(10, Integer.MAX_VALUE);
    }


    private ViewList(int i, int j) {
        items = new ViewNode[i];
    }


    public final int add(ViewNode box) {
        // count is raised before the capacity check, so count is the required size.
        int atIndex = count++;
        if (count > items.length) {
            // The array doubles, with growth capped at maxCapacity per step. For example, a full
            // list of 10 grows to 20.
            ViewNode[] newElements = new ViewNode[Math.max(count, items.length + Math.min(items.length, maxCapacity))];
            System.arraycopy(this.items, 0, newElements, 0, this.items.length);
            items = newElements;
        }
        items[atIndex] = box;
        return atIndex;
    }
    

    public final void clear() {
        // Only count is reset. The old references stay in the array until they are overwritten.
        count = 0;
    }


    /**
    *  Gets element at the given index inside this array list.
    *
    *  @return The element at the index.
    *  @throws ArrayIndexOutOfBoundsException if the index is not below the size.
    **/
    public final ViewNode get(int index) {
        // A negative index is not caught here. It fails inside the array access instead.
        if (index < count) {
            return items[index];
        }
        throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    /**
    *   Removes and returns the element at the given index,
    *   moving the following elements down.
    **/
    public final ViewNode remove(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
        }
        ViewNode box = items[index];
        // Entries after index are shifted down and the freed slot is set to null. Removing the
        // last entry leaves its slot as it was.
        if (index < --count) {
            System.arraycopy(items, index + 1, items, index, count - index);
            items[count] = null;
        }
        return box;
    }


    public final int size() {
        return count;
    }
}
