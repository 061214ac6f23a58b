/*
 * Supplies an integer delay through getDelay.
 */
package com.belvitor.belroto.client.net;

public interface DelayProvider {
	int getDelay();
}
