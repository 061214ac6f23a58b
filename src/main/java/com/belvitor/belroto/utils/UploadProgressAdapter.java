/*
 * Passes progress deltas from NetImageUtils.copyStream to UploadTask.notifyProgress, narrowing
 * each long to int.
 */
package com.belvitor.belroto.utils;

final class UploadProgressAdapter implements ProgressListener {

	private UploadTask uploader;

	UploadProgressAdapter(UploadTask uploader) {
		this.uploader = uploader;
	}

	public final void onProgress(long delta) {
		uploader.notifyProgress((int)delta);
	}
}
