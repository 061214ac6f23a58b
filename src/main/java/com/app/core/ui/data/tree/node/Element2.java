package com.app.core.ui.data.tree.node;

/**
 * Small interface hierarchy for node access.
 * Usage: node.asLabeled().label();
 */
public interface Element2 {

	/**
	 * Common base of tree nodes and labels; kind tells which view applies.
	 */
	short kind();

	Node2 asNode();
	
	Labeled asLabeled();
}
