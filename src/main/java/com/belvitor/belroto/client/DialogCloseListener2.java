/*
 * Handles the close box of an UpgradeDialog by calling complete on the progress panel, but only
 * once that panel reports finished; otherwise the close is ignored.
 */
package com.belvitor.belroto.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter {
    private UpgradeDialog owner;

    DialogCloseListener2(UpgradeDialog owner) {
            this.owner = owner;
    }

    public final void windowClosing(WindowEvent we) {
            if (owner.progressPanel.isFinished()) {
                    owner.progressPanel.complete();
            }
    }
}
