/*
 * Relays focus changes of a TextInputPanel's text component to the panel's KeyInputHandlers, in
 * the order they were added. On losing focus, each handler receives the current text through
 * restorePrompt; on gaining focus, clearPrompt is called on each.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.actions.KeyInputHandler;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PanelFocusForwarder extends FocusAdapter {
    private TextInputPanel panel;

    PanelFocusForwarder(final TextInputPanel panel) {
        this.panel = panel;
    }

    public final void focusLost(final FocusEvent focusEvent) {
        final String text = this.panel.textComponent.getText();
        // The text is passed untrimmed here, unlike on the key-release path.
        for (int i = 0; i < this.panel.listeners.size(); ++i) {
            ((KeyInputHandler) this.panel.listeners.elementAt(i)).restorePrompt(text);
        }
    }

    public final void focusGained(final FocusEvent focusEvent) {
        final TextInputPanel panel = this.panel;
        this.panel.textComponent.getText();
        for (int i = 0; i < panel.listeners.size(); ++i) {
            ((KeyInputHandler) panel.listeners.elementAt(i)).clearPrompt();
        }
    }
}
