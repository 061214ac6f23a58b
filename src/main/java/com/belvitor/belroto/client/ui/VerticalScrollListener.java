/*
 * Listener that calls the panel's vertical-scroll repaint hook for every vertical adjustment
 * event.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class VerticalScrollListener implements AdjustmentListener
{
    private SyncScrollPanel panel;

    public VerticalScrollListener(SyncScrollPanel panel)
    {
        this.panel = panel;
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        // The event's value and type are ignored, so any adjustment triggers this call.
        panel.repaintOnVerticalScroll();
    }
}
