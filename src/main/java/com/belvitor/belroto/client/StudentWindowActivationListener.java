/*
 * Marks the ding as suppressed while the application window is active and allows it again when the
 * window loses focus, then has the application update its window state.
 */
package com.belvitor.belroto.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class StudentWindowActivationListener extends WindowAdapter {
	private StudentApplication app;

	StudentWindowActivationListener(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void windowActivated(WindowEvent e) {
		this.app.dingSuppressed = true;
		this.app.updateWindowState();
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
		this.app.dingSuppressed = false;
		this.app.updateWindowState();
	}
}
