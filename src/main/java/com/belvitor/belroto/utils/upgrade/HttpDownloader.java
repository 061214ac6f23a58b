/*
 * Fetches upgrade files over HTTP relative to a base URL, either into a temp file on disk or as an
 * entry of an open ZipOutputStream. It reports each file's start and every chunk read to a
 * ProgressDisplay. setBaseUrl and setProgressListener must be called first, and download needs a
 * file whose temp file is already initialised. download skips the transfer when the existing
 * destination file is at least as new as the server copy and has the same length, unless the file
 * is forced.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.NetImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HttpDownloader{


	public HttpDownloader() {
		super();
	}

	public final void setBaseUrl(String url) {
		if(url.indexOf("http://") < 0)
			baseUrl= "http://" + url;
		else
			baseUrl= url;
		if(url.charAt(url.length() - 1) != '/')
			baseUrl+= "/";
	}

	/**
	 * A backslash wins over slashes: in "a/b\c/d" the last backslash is at index 3, giving "c/d".
	 * A path with neither separator is returned whole.
	 */
	private static String getFileName(String path) {
		int index;
		if((index = path.lastIndexOf("\\")) >= 0 || (index = path.lastIndexOf("/")) >= 0)
			return path.substring(index + 1);
		return path;
	}

	public final boolean downloadToZip(UpgradeFile upgradeFile, ZipOutputStream outstream) {
		try {
			currentFile = upgradeFile;
			progressListener.startFile(getFileName(currentFile.getName()), currentFile.getSize());
			
			String path = upgradeFile.getName();
			path = path.replace('\\','/');
			// Backslashes become slashes in the entry name. The entry is left open and is finished
			// by the stream's next putNextEntry or close.
			ZipEntry zFile = new ZipEntry(path);
			outstream.putNextEntry(zFile);
			
			URL url = new URL(new URL(baseUrl), upgradeFile.getPath().replace('\\', '/'));
			URLConnection connection = NetImageUtils.openConnection( url );
			InputStream istream = new BufferedInputStream(connection.getInputStream());
			int count;
			byte buffer[] = new byte[1024];
			while((count = istream.read(buffer)) != -1) {
				if(count != 0) {
					outstream.write(buffer, 0, count);
					progressListener.addProgress(count);
				}
			}
			istream.close();
		} catch(Exception ex) {
			System.out.println(" Exception at HTTPDownload: " + ex.getMessage());
			return false;
		}
		return true;
	}

	private boolean startDownload() {
		try {
			progressListener.startFile(getFileName(currentFile.getName()), currentFile.getSize());
			File downloadFolder = currentFile.getDownloadFolder();
			System.out.println("HttpDownload.startDownload:downloadFolder=" + downloadFolder);
			if(!downloadFolder.exists())
				downloadFolder.mkdirs();
			String fileName = currentFile.getPath().replace('\\', '/');
			// Spaces are escaped because the URL constructor does not encode them.
			fileName = Utilities.replaceAll(fileName, " ", "%20");
			URL downloadURL = new URL(new URL(baseUrl), fileName);
			System.out.println("HttpDownload.startDownload:downloadURL=" + downloadURL );
			URLConnection connection = NetImageUtils.openConnection( downloadURL );
			boolean needAccessServer = true;
			long oldtime = -1;
			long oldsize = -1;
			File f;
			if((f = currentFile.getDestFile()).exists()) {
				oldtime = f.lastModified();
				oldsize = f.length();
			}
			long newtime = connection.getLastModified();
			int newsize = connection.getContentLength();
			if(connection instanceof HttpURLConnection) {
				// Only HTTP connections can skip. For example, a local file of 5000 bytes, no
				// older than the server's Last-Modified, against a content length of 5000 counts
				// as done without reading the body.
				if(newtime <= oldtime && newsize == oldsize && !currentFile.isForced()) {
					needAccessServer = false;
					progressListener.addProgress((int) oldsize);
					System.out.println("Not modified " + new Date(newtime) + " " + new Date(oldtime));
				} else {
					needAccessServer = true;
				}
			}
			if(needAccessServer) {
				File tmpFile = currentFile.getTempFile();
				InputStream istream = connection.getInputStream();
				FileOutputStream fostream = null;
				int count;
				int size = 0;
				try {
					fostream = new FileOutputStream(tmpFile);
					byte buffer[] = new byte[1024];
					while((count = istream.read(buffer)) != -1) {
						size += count;
						if(count > 0)
							fostream.write(buffer, 0, count);
						progressListener.addProgress(count);
					}
				} catch(Exception ex) {
					// Passes the failure on to the outer catch, which logs it and returns false
					// once the finally block has closed both streams.
					throw ex;
				} finally {
					try {
						fostream.close();
					} catch(Exception e) {}
					try {
						istream.close();
					} catch(Exception e) {}
				}
				// Fewer bytes than the expected size fail the download, but more are accepted. On
				// success the temp file takes the server's time, which is 0 when no Last-Modified
				// header was sent.
				if(size < currentFile.getSize()) {
					System.out.println(" ## Upgrade Failed. HTTPDownload-> Downloaded file size does not match. downloaded " + size +" expected was " + currentFile.getSize() );
					return false;
				}
				else FileUtils.setLastModified(tmpFile, newtime);
			}
			else
			{
				System.out.println(currentFile.getDestFile() + " not modified => not downloaded");
			}
		} catch(Exception ex) {
			System.out.println("Exception at SmartDownloadManager: " + ex.getMessage());
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public final boolean download( UpgradeFile upgradeFile ) {	
		currentFile = upgradeFile;
		return startDownload();
	}
	
	public final void setProgressListener( ProgressDisplay progressListener ) {
		this.progressListener=progressListener;
	}
	
	
	private String baseUrl;
	private UpgradeFile currentFile;
	private ProgressDisplay progressListener;

}
