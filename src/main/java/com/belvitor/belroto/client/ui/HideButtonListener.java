/*
 * Wired to the OK button, it routes the click to the frame's overridden hide(), which animates the
 * frame shrinking before it disappears.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideButtonListener implements ActionListener
{
	private SessionDetailsFrame frame;

	HideButtonListener(SessionDetailsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		frame.hide();
	}
}
