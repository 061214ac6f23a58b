/*
 * Hides the message frame when its window is closed, keeping the frame available for a later show.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    private MessageFrame frame;

    WindowCloseListener(MessageFrame frame) {
        this.frame = frame;
    }

    public final void windowClosing(final WindowEvent windowEvent) {
        this.frame.hide();
    }
}
