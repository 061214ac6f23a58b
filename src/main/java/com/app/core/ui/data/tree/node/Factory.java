/*
 * Abstract base whose subclasses create the Session used to open nodes by id.
 */
package com.app.core.ui.data.tree.node;

public abstract class Factory {

	public abstract Session createSession();
}
