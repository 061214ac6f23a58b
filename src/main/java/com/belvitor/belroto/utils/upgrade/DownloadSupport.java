package com.belvitor.belroto.utils.upgrade;

/**
 * Called before each HTTP downloader is built. The downloads open their connections through
 * NetImageUtils, which sets the user agent and proxy authorization itself, so nothing is left to
 * prepare here.
 */
final class DownloadSupport {
	private DownloadSupport() {
	}

	/**
	 * Does nothing, so callers may call it any number of times.
	 */
	static void prepare() {
	}
}
