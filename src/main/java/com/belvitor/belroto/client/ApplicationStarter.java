/*
 * Runnable that starts the given application's client when it runs.
 */
package com.belvitor.belroto.client;

final class ApplicationStarter implements Runnable {
	private StudentApplication app;

	ApplicationStarter(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void run() {
		this.app.client.start();
	}
}
