/*
 * Turns an id together with a name into a resolved object.
 */
package com.app.core.ui.data.tree.resolve;

public interface Resolver {

	Object resolve(Object id, String name);
}
