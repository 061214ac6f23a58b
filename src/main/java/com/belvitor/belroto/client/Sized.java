/*
 * Declares a single getHeight query through which implementers report an integer height.
 */
package com.belvitor.belroto.client;

public interface Sized {

	public int getHeight();
	
}
