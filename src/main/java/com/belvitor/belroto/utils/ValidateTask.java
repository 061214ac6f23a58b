/*
 * Runnable that lays out a component again by calling validate when run.
 */
package com.belvitor.belroto.utils;

import java.awt.Component;

final class ValidateTask implements Runnable {
	private Component component;

	ValidateTask(Component component) {
		this.component = component;
	}

	@Override
	public final void run() {
		component.validate();
	}
}
