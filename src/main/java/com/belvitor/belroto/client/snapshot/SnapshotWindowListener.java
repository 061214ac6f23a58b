/*
 * Hides the snapshot frame when its window is closed. It does not dispose the frame; sendSnapshot
 * does that after a send.
 */
package com.belvitor.belroto.client.snapshot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SnapshotWindowListener extends WindowAdapter {
    private SnapshotFrame frame;

    SnapshotWindowListener(SnapshotFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        frame.setVisible(false);
    }
}
