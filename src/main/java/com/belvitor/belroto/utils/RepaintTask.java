/*
 * Runnable that invalidates a component so validate redoes its layout, then requests a repaint.
 */
package com.belvitor.belroto.utils;

import java.awt.Component;

final class RepaintTask implements Runnable {
	private Component component;

	RepaintTask(Component component) {
		this.component = component;
	}

	@Override
	public final void run() {
		component.invalidate();
		component.validate();
		component.repaint();
	}
}
