/*
 * Attaches a BrowserPanel's resize listener to its window on parent changes, and detaches it when
 * the panel stops showing.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Utilities;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class HierarchyWatcher implements HierarchyListener {

    final BrowserPanel panel;

    HierarchyWatcher(BrowserPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void hierarchyChanged(HierarchyEvent e) {
        // Flag 1 is HierarchyEvent.PARENT_CHANGED, and flag 4 below is SHOWING_CHANGED.
        if ((e.getChangeFlags() & 1L) != 0L) {
            panel.resizeListener = new ResizeListener(this);
            panel.parentWindow = Utilities.getWindow(e.getChangedParent());
            panel.parentWindow.addComponentListener(panel.resizeListener);
        } else if ((e.getChangeFlags() & 4L) != 0L && !panel.isShowing()) {
            panel.detachResizeListener();
        }
    }
}
