/*
 * Shows upload progress in a status dialog: a start message, closing on success, and on failure a
 * red error message with an OK button, with the stack trace printed.
 */
package com.belvitor.belroto.logging;

import com.belvitor.belroto.utils.StatusDialog;

import java.awt.Color;

/**
 * Call back to support report dialog
 */

final class ReportDialogCallback implements ReportCallback
{
	private StatusDialog dialog;

	ReportDialogCallback(StatusDialog statusDialog)
	{
		dialog = statusDialog;
	}

	@Override
	public final void onSuccess()
	{
		dialog.closeDialog();
	}

	@Override
	public final void onStart()
	{
		dialog.setMessage("Sending TECH REPORT please wait ....");
	}

	@Override
	public final void onFailure(Throwable t)
	{
		dialog.setMessageColor(Color.red);
		dialog.setMessage("Failed to send mail, please contact support at 555-0100 for technical support.");
		dialog.showOkButton();
		t.printStackTrace();
	}
}
