/*
 * Sends the window-close button of a ProxySettingsDialog to its close2 method, the same call the
 * Cancel button makes.
 */
package com.belvitor.belroto.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

    private ProxySettingsDialog dialog;

     DialogCloseListener(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        dialog.close2();
    }
}
