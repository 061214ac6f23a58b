/*
 * When a font name is selected, switches the symbol browser to that font at 36 points, clears its
 * buffer and shows the first page again.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontChangeListener implements ItemListener {
	private SymbolBrowser browser;

	FontChangeListener(SymbolBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void itemStateChanged(ItemEvent evt) {
		// Bit 0x1 matches ItemEvent.SELECTED (1). DESELECTED is 2, so the deselect half of a
		// choice change does nothing.
		if ((evt.getStateChange() & 0x1) != 0) {
			this.browser.loadChars();
			// Paging starts over: the first page of the newly chosen font.
			this.browser.page = this.browser.charIndex = 0;
			Font localFont = new Font((String) evt.getItem(), 0, 36);
			this.browser.font = localFont;
			this.browser.textArea.setFont(localFont);
			this.browser.charBuffer = new StringBuffer();
			this.browser.showPage();
			this.browser.textArea.setCaretPosition(0);
		}
	}
}
