/*
 * Hides the message frame when its Close button is pressed; the frame is only hidden, so a later
 * show reopens it.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
    private MessageFrame frame;

    CloseButtonListener(MessageFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(final ActionEvent actionEvent) {
        this.frame.hide();
    }
}
