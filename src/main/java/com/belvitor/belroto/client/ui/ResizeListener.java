/*
 * Resizes the BrowserPanel view's pane to match the window it listens to, reaching the panel
 * through its HierarchyWatcher.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

    private HierarchyWatcher watcher;

    ResizeListener(HierarchyWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        watcher.panel.contentView.getPaneComponent().setSize(e.getComponent().getSize());
    }
}
