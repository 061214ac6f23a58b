/*
 * Opens links clicked in a chat text view. Addresses that contain the client's web root use the
 * longer showDocument call, and any other address uses the two-argument form.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.text.TextView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LinkActionListener
        implements ActionListener {
    private SessionPanel target;

    LinkActionListener(SessionPanel sessionPanel) {
        this.target = sessionPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String str;
        // Ignores events that do not come from a TextView, that have no command text, or that
        // arrive while the panel has no client.
        if ((!(event.getSource() instanceof TextView)) ||
                ((str = event.getActionCommand()) == null) || (this.target.getClient2() == null))
            return;
        if (str.indexOf(this.target.getClient2().getWebRoot()) >= 0) {
            this.target.getClient2().getRoot().showDocument(str, 0, false, 0, true);
        } else {
            this.target.getClient2().getRoot().showDocument(str, "");
        }
    }
}
