/*
 * Closing the window from its title bar copies the typed explanation into the dialog's response
 * field and hides the dialog, exactly as pressing Send does.
 */
package com.belvitor.belroto.logging;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Handle X button click on the dialog
*/

final class DialogCloseListener extends WindowAdapter
{

	private SupportReportDialog dialog;

	DialogCloseListener(SupportReportDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent windowEvent)
	{
		dialog.explanation = dialog.explanationArea.getText();
		dialog.hideDialog();
	}
}
