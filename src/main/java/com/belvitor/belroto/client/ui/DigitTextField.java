/*
 * AWT text field that accepts only digits and editing keys through DigitKeyListener.
 */
package com.belvitor.belroto.client.ui;

import java.awt.TextField;

public final class DigitTextField extends TextField {
	public DigitTextField() {
		addKeyListener(new DigitKeyListener(this, (byte) 0));
	}
}
