/*
 * Anything that can report a single integer index.
 */
package com.belvitor.belroto.client;

public interface IndexProvider {
	int getIndex();
}
