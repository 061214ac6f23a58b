/*
 * Indexed sequence of elements, as returned for a node's parent, first child or named child.
 */
package com.app.core.ui.data.tree.node;

public interface Rows {
	int size();
	
	Element2 rowAt(int index);
}
