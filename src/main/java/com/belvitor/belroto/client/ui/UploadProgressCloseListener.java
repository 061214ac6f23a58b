package com.belvitor.belroto.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class listens for and acts to prevent users from manually closing
 * the upload process dialog window.
 */
final class UploadProgressCloseListener extends WindowAdapter 
{
	/**
	 * Any closing request is swallowed; only the OK button hides the dialog.
	 */
	UploadProgressCloseListener(UploadProgressDialog aDialog) {}
	/** Don't allow the user to close this dialog manually. */
	@Override
	public final void windowClosing(WindowEvent anEvent) {}
}
