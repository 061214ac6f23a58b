/*
 * Calls close2 on the PrintOptionsDialog when its window is being closed, without touching the
 * choices the dialog has recorded.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener extends WindowAdapter {

    private PrintOptionsDialog dialog;

    CloseListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.close2();
    }
}
