/*
 * Runnable that invalidates the classroom panel's login container and then validates the panel.
 */
package com.belvitor.belroto.client;

final class LayoutRefresher implements Runnable {
	private ClassroomPanel panel;

	LayoutRefresher(ClassroomPanel _panel) {
		this.panel = _panel;
	}

	@Override
	public final void run() {
		panel.container.invalidate();
		panel.validate();
	}
}
