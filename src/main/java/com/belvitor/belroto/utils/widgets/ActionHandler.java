package com.belvitor.belroto.utils.widgets;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * Opens the URL of the clicked LinkButton in the browser; links without a URL, or with one
 * relative to the web root (the home screen's links, which HyperlinkListener opens under the web
 * root), are left to the other listeners.
 */
public final class ActionHandler implements ActionListener {
    public final void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof LinkButton)) {
            return;
        }
        String url = ((LinkButton) e.getSource()).getUrl();
        if (url != null && Desktop.isDesktopSupported()) {
            try {
                URI uri = new URI(url);
                if (uri.isAbsolute()) {
                    Desktop.getDesktop().browse(uri);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
