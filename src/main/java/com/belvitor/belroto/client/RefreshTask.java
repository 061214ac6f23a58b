/*
 * Each run calls connect on the client of its owning PollingTimer.
 */
package com.belvitor.belroto.client;

final class RefreshTask implements Runnable {

	private PollingTimer owner;

	RefreshTask(PollingTimer owner) {
		this.owner = owner;
	}

	public final void run() {
        owner.client.connect();
	}
}
