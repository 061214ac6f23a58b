/*
 * Sends the window's close request to the frame's own hide(), so closing shows the same shrink
 * animation and keeps the frame for reuse.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowListener extends WindowAdapter
{
	private SessionDetailsFrame frame;
	
	CloseWindowListener(SessionDetailsFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public final void windowClosing(WindowEvent event)
	{
		frame.hide();
	}
}
