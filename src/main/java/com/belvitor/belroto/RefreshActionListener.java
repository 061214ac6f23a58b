/*
 * Rebuilds the client's menu only when the action command equals "REFRESH"; any other command,
 * including a null one, is ignored.
 */
package com.belvitor.belroto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the refresh action command.
 **/
final class RefreshActionListener implements ActionListener {
    private BfClient client;

    RefreshActionListener(BfClient client) {
        this.client = client;
    }

    @Override
    public final void actionPerformed(ActionEvent a) {
        String cmd = a.getActionCommand();
        if ("REFRESH".equals(cmd)) {
            client.setupMenu();
        }
    }
}
