package com.belvitor.belroto.client.ui;

/**
 * Provides a callback hook for the UploadProgressDialog.
 */
public interface UploadProgressCallback 
{
	/**
	 * Progress hooks used by the upload code to drive the dialog.
	 */
	void start();
	void setStatus(String aStatus);
	
	void advanceProgress(int anAmount);
	void setMessage(String aMessage);
	void finish(String aStatus);
	void sendSnapshot(String aPath);
}
