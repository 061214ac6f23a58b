package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BfClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>HyperlinkListener</code> converts from a native action event on a
 * hyperlink to a browser operation that loads the document.
 */
public final class HyperlinkListener implements ActionListener {
    private BfClient client;

    /**
     * Instantiate the hyperlink listener.
     */
    public HyperlinkListener(BfClient client) {
        this.client = client;
    }

    /**
     * Clicking on a link implies a call to
     * <code>AppletBridge.showDocument</code> with the appropriate URL. This is
     * set as the command for the button.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The button's action command holds the URL to open.
        String url = e.getActionCommand();

        // Without an applet bridge the click does nothing.
        if (this.client.getRoot() != null) {
            this.client.getRoot().showDocument(url, 0, true,
                    1, true);
        }
    }
}
