/*
 * Listener that calls the panel's horizontal-scroll repaint hook for every horizontal adjustment
 * event.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class HorizontalScrollListener implements AdjustmentListener
{
    private SyncScrollPanel panel;

    public HorizontalScrollListener(SyncScrollPanel panel)
    {
        this.panel = panel;
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        // The event's value and type are ignored, so any adjustment triggers this call.
        panel.repaintOnHorizontalScroll();
    }
}
