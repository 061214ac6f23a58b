package com.belvitor.belroto.utils.widgets;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * Opens the URL of the clicked LinkButton in the browser; links without a URL are left to the
 * other listeners.
 */
public final class ActionHandler implements ActionListener {
    public final void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof LinkButton)) {
            return;
        }
        String url = ((LinkButton) e.getSource()).getUrl();
        if (url != null && Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
