package com.belvitor.belroto.client;

/**
 * Listener for a whiteboard load that needs no follow-up once the document is in.
 */
final class NoUpgradeListener implements UpgradeListener {

	/**
	 * Both callbacks do nothing, so accepting and closing have the same effect for the caller.
	 */
	@Override
	public final void onAccept() {
	}

	@Override
	public final void onClose() {
	}
}
