/*
 * Declares two no-argument callbacks, onAccept and onClose, for implementers to receive.
 */
package com.belvitor.belroto.client;

public interface UpgradeListener {
	
	public void onAccept();
	
	public void onClose();

}
