/*
 * On each caret change, shows the integer character codes of the browser text area's current
 * selection in its status label, joined by bars.
 */
package com.belvitor.belroto.client.ui;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretSymbolListener implements CaretListener {
	private SymbolBrowser browser;

	CaretSymbolListener(SymbolBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void caretUpdate(CaretEvent evt) {
		try {
			// With no selection this chain throws and the catch swallows it, so the label keeps
			// its old text. For example, selecting "AB" shows "Symbol: 65|66".
			char[] characters = this.browser.textArea.getSelectedText().toCharArray();
			this.browser.statusLabel.setText("");

			// show the character codes of the selection, separated by "|"
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < characters.length; i++) {
				buf.append((int) characters[i]);
				if (i < characters.length - 1)
					buf.append("|");
			}
			this.browser.statusLabel.setText("Symbol: " + buf.toString());
			this.browser.statusLabel.invalidate();
		} catch (Exception ex) {
			// no selection
		}
	}
}
