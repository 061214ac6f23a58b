package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for button press events and acts on them accordingly.
 * @see ActionEvent
 * @see ActionListener
 **/
final class TextDialogButtonListener implements ActionListener
{
	private TextDialog dialog;
	/**
	 * The constructor creates a TextDialogButtonListener object.
	 * @param td the TextDialog that contains this object.
	 **/
	TextDialogButtonListener(TextDialog td)
	{
		dialog = td;
	}
	/** 
	 * This method handles the action event when the user clicks a button 
	 * on the TextDialog.
	 * @param evt action event.
	 **/
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		// The state is set before hiding so that a modal display() returning on hide already sees
		// 1.
		dialog.closeState = 1;
		dialog.hideDialog();
	}
}
