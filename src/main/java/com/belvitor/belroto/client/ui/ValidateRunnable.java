/*
 * Revalidates and repaints the component carried by a page-status event, and does nothing when the
 * event has no component; MessageFrame queues it through WindowUtils.invokeLater.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.browser.PageStatusEvent;

import java.awt.Component;

final class ValidateRunnable implements Runnable {
    private PageStatusEvent source;

    ValidateRunnable(PageStatusEvent source) {
        this.source = source;
    }

    public final void run() {
        if (this.source.getComponent() != null) {
            final Component component = (Component) this.source.getComponent();
            component.validate();
            component.repaint();
        }
    }
}
