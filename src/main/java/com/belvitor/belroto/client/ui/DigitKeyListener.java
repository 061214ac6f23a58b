/*
 * Key listener that keeps a DigitTextField to digit and editing keys by consuming every other key
 * press.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class DigitKeyListener implements KeyListener {
	private DigitKeyListener(DigitTextField digitField) {
		owner = digitField;
	}

	/**
	 * The byte argument is ignored and only selects this package-visible constructor.
	 */
	DigitKeyListener(DigitTextField digitField, byte unused) {
		this(digitField);
	}

	private DigitTextField owner;

	@Override
	public final void keyTyped(KeyEvent e) {
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();
		// backspace, tab, left, right and delete
		boolean controlKey = (keycode == 8) || (keycode == 9) || (keycode == 37) || (keycode == 39) || (keycode == 127);

		// Codes 48-57 are the top-row digits and 96-105 the keypad digits. Any other key is
		// consumed so the field never receives it.
		if (((controlKey) || ((keycode >= 48) && (keycode <= 57)) || ((keycode >= 96) && (keycode <= 105))))
			;
		else
			e.consume();
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
