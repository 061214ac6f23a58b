package com.app.core.ui.data.tree.node;

/**
 * A named tree node with attributes and child rows; the parent and children are exposed as Rows.
 */
public interface Node2 extends Element2 {

	String name();

	Rows parent();

	Rows firstChild();

	/**
	 * @param name attribute name
	 * @return attribute value
	 */
	String attribute(String name);

	/**
	 * @param name child name
	 * @return rows of the named child
	 */
	Rows child(String name);

	/**
	 * @return true if this node is a leaf
	 */
	boolean isLeaf();
}
