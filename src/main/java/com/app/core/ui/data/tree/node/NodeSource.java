/*
 * Supplies a Node2; Session.open returns one of these for a given id.
 */
package com.app.core.ui.data.tree.node;

public interface NodeSource {

	Node2 node();
}
