/*
 * Gives access to a cursor provider and to values looked up by key.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.CursorProvider;

public interface ResourceProvider {
	CursorProvider getPanel();

	Object get(Object key);
}
