package com.belvitor.belroto.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for presses of the OK button on the upload progress dialog
 * and hides the dialog.
 */
final class UploadOkListener implements ActionListener
{
	private UploadProgressDialog dialog;

	UploadOkListener(UploadProgressDialog aDialog) { dialog = aDialog; }

	@Override
	public final void actionPerformed(ActionEvent anEvent) 
	{
		// Hides the dialog without disposing it.
		dialog.hideDialog();
	}
}
