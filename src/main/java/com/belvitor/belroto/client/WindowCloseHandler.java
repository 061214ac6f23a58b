/*
 * On window close, the application exits normally when it has a client and shuts down otherwise.
 */
package com.belvitor.belroto.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	private StudentApplication app;

	WindowCloseHandler(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		try {
			if (this.app.client != null) {
				this.app.exit();
			} else {
				this.app.shutDown();
			}
		} catch (Exception ex) {
			// If exiting throws, the message is printed and shutDown still runs.
			System.out.println("## Exception at WindowClosing. " + ex.getMessage());
			this.app.shutDown();
		}
	}
}
