package com.belvitor.belroto.client;

import java.awt.Component;

/**
 * Validates and repaints the component carried by the updater's page-status event, then refreshes
 * the app's layout. ProgressUpdater queues it on the event thread for type 1 events.
 */
final class ValidateRepaintTask implements Runnable {
    private ProgressUpdater updater;

    ValidateRepaintTask(ProgressUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        // The event's component must be an AWT Component, or the cast throws.
        Component component = (Component) this.updater.event.getComponent();
        component.validate();
        component.repaint();
        this.updater.app.refreshLayout();
    }
}
