/*
 * Runnable that, when run, delivers one ApplicationEvent to the file menu of the application's
 * menu bar.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.application.ApplicationEvent;

final class EventDispatchRunnable implements Runnable {
	private StudentApplication app;
	private ApplicationEvent event;

	EventDispatchRunnable(StudentApplication _app, ApplicationEvent _event) {
		this.app = _app;
		this.event = _event;
	}

	@Override
	public final void run() {
		this.app.menuBar.getFileMenu().dispatchEvent(this.event);
	}
}
