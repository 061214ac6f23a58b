package horst.webwindow;

/**
 * Growable array of view nodes whose capacity doubles as needed; the top is the last element.
 */
public class BaseStack {

	protected Object[] items;
	protected int count;

	public BaseStack(int initialCapacity) {
		// There is at least one slot, so the doubling in push always grows the array.
		items = new Object[Math.max(1, initialCapacity)];
	}

	public final int size() {
		return count;
	}

	public final ViewNode get(int i) {
		return (ViewNode) items[i];
	}

	public final void push(ViewNode node) {
		if (count == items.length) {
			Object[] grown = new Object[items.length * 2];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
		items[count++] = node;
	}

	public final void remove(int i) {
		// Later items move down one place, and the freed last slot is nulled.
		System.arraycopy(items, i + 1, items, i, count - i - 1);
		items[--count] = null;
	}

	public final void clear() {
		for (int i = 0; i < count; i++)
			items[i] = null;
		count = 0;
	}
}
