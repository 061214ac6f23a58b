package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class listens for and acts on window events.
 * @see WindowAdapter
 **/
final class TextDialogCloseListener extends WindowAdapter
{
	private TextDialog dialog;
	/**
	 * The constructor creates a TextDialogCloseListener object.
	 * @param td the TextDialog that contains this object.
	 **/
	TextDialogCloseListener(TextDialog td)
	{
		super();
		dialog = td;
	}
	/** 
	 * This method handles the window closing event when the user clicks the close button 
	 * on the TextDialog.
	 * @param evt window event.
	 **/
	@Override
	public final void windowClosing(WindowEvent evt)
	{
		// Only records the close; the window is not hidden here, so hiding is left to the owning
		// dialog's own handling.
		dialog.closeState = 1;
	}
}
