/*
 * Contract for downloaders: set a URL, folders and a ProgressDisplay, then fetch each UpgradeFile
 * to disk with download or into an open ZipOutputStream with downloadToZip.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.File;
import java.util.zip.ZipOutputStream;

public interface UpgradeDownloader {

	void setTargetFolder(String targetFolder);

	void setDownloadFolder(File downloadFolder);

	boolean download(UpgradeFile upgradeFile);

	boolean downloadToZip(UpgradeFile upgradeFile, ZipOutputStream outstream);

	void run();

	void setUrl(String url);

	void setProgressListener(ProgressDisplay progressListener);
	
}
