package com.belvitor.belroto.logging;

import com.belvitor.belroto.client.ui.UploadProgressCallback;

/**
 * Upload progress callback that forwards upload events to a report callback
 */
 final class ReportUiListener implements UploadProgressCallback
{
	private ReportCallback callback;

	ReportUiListener(ReportCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * A snapshot event is treated as a successful upload.
	 */
	@Override
	public final void sendSnapshot(String s)
	{
		callback.onSuccess();
	}

	@Override
	public final void setMessage(String msg)
	{

	}

	/**
	 * Called when the upload starts.
	 */
	@Override
	public final void start()
	{
		callback.onStart();
	}

	@Override
	public final void advanceProgress(int byteCount)
	{
	}

	/**
	 * A finish event is always reported as a failure, with the given text as the message.
	 */
	@Override
	public final void finish(String s)
	{
		callback.onFailure(new RuntimeException(s));
	}

	@Override
	public final void setStatus(String s)
	{


	}
}
