/*
 * Focus listener for PhoneField that puts "(" into an empty field on focus. It removes the "("
 * again on focus loss if nothing else was typed.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PhoneFocusListener implements FocusListener
{
	private PhoneFocusListener(PhoneField field)
	{
		this.field = field;
	}

	PhoneFocusListener(PhoneField field, byte unused)
	{
		this(field);
	}

	private PhoneField field;
	
	@Override
	public final void focusGained(FocusEvent e) {
		if (field.getText().length() == 0) {
			field.setText("(");
		}
		// The caret moves to the end so typing continues after the existing text.
		field.setCaretPosition(field.getText().length());
	}

	@Override
	public final void focusLost(FocusEvent e) {
		if (field.getText().equals("("))
			field.setText("");
	}
}
