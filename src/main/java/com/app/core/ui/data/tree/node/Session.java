package com.app.core.ui.data.tree.node;

/**
 * Handle for accessing nodes.
 */
public interface Session {

	/**
	 * Opens the node source for the given id within this session.
	 */
	NodeSource open(Object id);
	
	void close();
	
	void flush();
}
