/*
 * Runs on the AWT event thread after UpgradeDialog.show queues it. It centres the dialog over its
 * frame and shows the frame if hidden. It then calls showBase, which reaches Dialog.show without
 * re-entering the overridden show.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Point;

final class DialogPositioner implements Runnable {
    private UpgradeDialog dialog;

    DialogPositioner(UpgradeDialog dialog) {
            this.dialog = dialog;
    }

    public final void run() {
            Point p = WindowUtils.getInstance().computeCenteredLocation(dialog.frame, dialog.size());
            dialog.setLocation(p.x, p.y);

            if (!dialog.frame.isShowing()) {
                    dialog.frame.show();
            }
            dialog.showBase();
    }
}
