/*
 * Forwards each vertical scrollbar adjustment to the panel, whose setLineHeight passes the new
 * value to the view as its scroll offset.
 */
package com.belvitor.belroto.client.ui.text;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener implements AdjustmentListener
{
	private ScrollTextPanel panel;

	public ScrollListener(ScrollTextPanel panel)
	{
	    this.panel = panel;
	}

	@Override
	public final void adjustmentValueChanged(AdjustmentEvent event)
	{
	    panel.setLineHeight(event.getValue());
	}
}
