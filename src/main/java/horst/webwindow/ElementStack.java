/*
 * Stack of view nodes with the top at index size minus 1; the searches scan from the top down, so
 * they find the nearest match.
 */
package horst.webwindow;

import java.util.EmptyStackException;

public final class ElementStack extends BaseStack {
	public ElementStack() {
		super(10);
	}

	public final boolean isEmpty() {
		if(size() == 0) return true;
		return false;
	}

	public final ViewNode findByAnyType(int types[]) {
		for (int i = size() - 1; i >= 0; i--) {
			ViewNode viewnode = get(i);
			for (int j = 0; j < types.length; j++)
				if (viewnode.getType() == types[j])
					return viewnode;

		}

		return null;
	}

	public final ViewNode findByType(int i) {
		for (int j = size() - 1; j >= 0; j--) {
			ViewNode viewnode;
			if ((viewnode = get(j)).getType() == i)
				return viewnode;
		}

		return null;
	}

	public final Object peek() {
	    int i;
	    if((i = size()) == 0) throw new EmptyStackException(); 
		return get(i - 1);
	}

	public final Object pop() {
		int i = size();
		Object top = peek();
		remove(i - 1);
		return top;
	}

	/**
	 * depthOf counts the top as 1 and pops depth minus 1 entries, leaving the node itself on top.
	 * A node at depth 3 pops two; it returns the last popped entry, or null when the node is
	 * absent or already on top.
	 */
	public final ViewNode popBefore(ViewNode viewnode) {
		ViewNode popped = null;
		int i;
		if ((i = depthOf(viewnode)) != -1)
			for (int j = 0; j < i - 1; j++)
				popped = (ViewNode) pop();

		return popped;
	}

	/**
	 * Pops the node as well; for a node found, the return value is that node.
	 */
	public final ViewNode popTo(ViewNode viewnode) {
		ViewNode popped = null;
		int i;
		if ((i = depthOf(viewnode)) != -1)
			for (int j = 0; j < i; j++)
				popped = (ViewNode) pop();

		return popped;
	}

	/**
	 * A null argument matches the topmost null slot; otherwise equals is used. Returns 1 for the
	 * top, or -1 when there is no match.
	 */
	private int depthOf(ViewNode viewnode) {
		int i = count - 1;
		int index = -1;
		
		if (viewnode == null) {
			for (; i >= 0; i--)
				if (items[i] == null) {
					index = i;
					break;
				}

		} else {
			for (; i >= 0; i--)
				if (viewnode.equals(items[i])) {
					index = i;
					break;
				}

		}
		if (index >= 0)
			return size() - index;
		else
			return -1;
		
	}
	
}
