/*
 * On each key release, passes the event and the text component's trimmed text (an empty string for
 * null) to the owning panel's dispatchKey.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelKeyListener extends KeyAdapter {
    private TextInputPanel panel;

    PanelKeyListener(final TextInputPanel panel) {
        this.panel = panel;
    }

    public final void keyReleased(final KeyEvent keyEvent) {
        final String text = this.panel.textComponent.getText();
        this.panel.dispatchKey(keyEvent, (text == null) ? "" : text.trim());
    }
}
