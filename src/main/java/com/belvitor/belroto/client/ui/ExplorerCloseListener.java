package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class listens for and acts on window events.
 * @see WindowAdapter
 **/
final class ExplorerCloseListener extends WindowAdapter
{
	private ExplorerFrame frame;
	/**
	 * The constructor creates an ExplorerCloseListener object.
	 * @param ef the ExplorerFrame that contains this object.
	 **/
	ExplorerCloseListener(ExplorerFrame ef)
	{
		super();
		frame = ef;
	}
	/** 
	 * This method handles the window closing event when the user clicks the close button 
	 * on the ExplorerFrame.
	 * @param evt window event.
	 **/
	@Override
	public final void windowClosing(WindowEvent evt)
	{
		// Closing only hides the frame, keeping it for reuse; any failure while hiding is ignored.
		try
		{
			frame.hide();
		}
		catch(Exception ex) { /*Ignore. */ }
	}
}
