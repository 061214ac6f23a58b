/*
 * Thirteen-column text field for a number typed as "(xxx)xxx-xxxx", with key and focus listeners
 * adding the punctuation.
 */
package com.belvitor.belroto.client.ui;

import java.awt.TextField;

public final class PhoneField extends TextField {
	public PhoneField() {
		setColumns(13);
		addKeyListener(new PhoneKeyListener(this, (byte) 0));
		addFocusListener(new PhoneFocusListener(this, (byte) 0));
	}

	static boolean isControlKey(int keycode) {
		return (keycode == 8) || (keycode == 9);
	}

	public final String getDigits() {
		// Keeps digits and dots, so "(555)123-4567" gives "5551234567".
		return getText().replaceAll("[^\\d.]", "");
	}
}
