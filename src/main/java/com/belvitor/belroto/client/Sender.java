/*
 * Callbacks that report how a delivery or the connection turned out.
 */
package com.belvitor.belroto.client;

public interface Sender
{
	public void deliverySuccess();
	public void lostConnection( );
	public void deliveryFail( Exception e );
} // Sender
