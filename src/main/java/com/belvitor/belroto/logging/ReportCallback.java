package com.belvitor.belroto.logging;

/**
* A callback to upload task.
*/
 interface ReportCallback
{
	/**
	 * Called when the upload begins.
	 */
	void onStart();

	void onSuccess();

	/**
	 * The throwable carries the cause of the failure.
	 */
	void onFailure(Throwable t);

}
