/*
 * Key listener that limits PhoneField to digits, backspace and tab, and caps the text at 13
 * characters. It adds the "(", ")" and "-" separators as digits are typed.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class PhoneKeyListener implements KeyListener {
	private PhoneKeyListener(PhoneField phoneField) {
		field = phoneField;
	}

	PhoneKeyListener(PhoneField phoneField, byte unused) {
		this(phoneField);
	}

	private PhoneField field;

	@Override
	public final void keyTyped(KeyEvent e) {
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();

		if (!((PhoneField.isControlKey(keycode)) || ((keycode >= 48) && (keycode <= 57)) || ((keycode >= 96) && (keycode <= 105)))) {
			e.consume();
			return;
		}

		// Thirteen characters is the full "(xxx)xxx-xxxx" form. Backspace and tab still pass so
		// the user can edit.
		if ((field.getText().length() >= 13) && (!PhoneField.isControlKey(keycode))) {
			e.consume();
			return;
		}
		// Inserts the separators of a "(xxx)xxx-xxxx" number while digits are typed
		if (!PhoneField.isControlKey(keycode)) {
			int length = field.getText().length();
			// This runs on key press, before the digit is inserted. At length 4, "(" plus three
			// digits, ")" is appended so the fourth digit follows it; length 8 adds "-" the same
			// way.
			if (length == 4) {
				field.setText(field.getText() + ")");
			}
			if (length == 8) {
				field.setText(field.getText() + "-");
			}

			// An empty field gets "(" before its first digit.
			if (length == 0) {
				field.setText("(");
			}
			field.setCaretPosition(field.getText().length());
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
