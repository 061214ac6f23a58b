/*
 * Describes one file to upgrade: its server path, local name, expected size, forced flag, and
 * destination, download and backup folders. It also derives the files used while upgrading. The
 * destination file is built on first use. The backup and temp files must be initialised before
 * their getters are called, and they get a [n] suffix when the plain name is already taken.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.File;

public class UpgradeFile {

	public final boolean isForced() {
		return forced;
	}

	/**
	 * Leaves all folders null and the file unforced, so initBackupFile and initTempFile throw
	 * NullPointerException for such a file.
	 */
	public UpgradeFile(String path, String name, int size) {
		this(null, null, null, path, name, size, false);
	}

	public UpgradeFile(File destFolder, File downloadFolder, File backupFolder, String path, String name,	int size, boolean forced)	{
		// A null name falls back to the path.
		if(name == null)
			name = path;
		this.path = path;
		this.size = size;
		this.name = name;
		this.folder = destFolder;
		this.downloadFolder = downloadFolder;
		this.backupFolder = backupFolder;
		this.forced = forced;
	}
	/**
	 * Returns the destination file, created on first use
	 * @return the file in the destination folder
	 */
	public final File getDestFile() {
		if(destFile == null)
			destFile = new File(folder, name);
		return destFile;
	}

	public final File getFolder() {
		return folder;
	}

	public final File getBackupFolder() {
		return backupFolder;
	}

	public final File getDownloadFolder() {
		return downloadFolder;
	}

	public final File getBackupFile() {
		if(backupFile == null)
			throw new IllegalStateException("Backup file hasnot been initialized yet, call initBackupFile first.");
		return backupFile;
	}

	/**
	 * Unlike initTempFile, a second call throws instead of keeping the first file.
	 */
	public final void initBackupFile() {
		if(backupFolder == null)
			throw new NullPointerException("Backup folder hasnot been set yet.");
		if(backupFile != null)
			throw new IllegalStateException("Backup file has already been initialized.");
		backupFile = uniqueFile(backupFolder, name);
	}

	public final File getTempFile() {
		if(tempFile == null)
			throw new IllegalStateException("Temp file hasnot been initialized yet, call inittempFile first.");
		return tempFile;
	}

	public final void initTempFile() {
		if(downloadFolder == null)
			throw new NullPointerException("Backup folder hasnot been set yet.");
		// a zip upgrade takes its temp file (getTempZipFile) before the download starts
		if(tempFile != null)
			return;
		tempFile = uniqueFile(downloadFolder, name + ".tmp");
	}

	/**
	 * The jar now in place, whose unchanged entries a zip upgrade copies
	 */
	public final File getZipFile() {
		return getDestFile();
	}

	/**
	 * The temp file a zip upgrade writes the new jar to; it is the temp file applied afterwards
	 */
	public final File getTempZipFile() {
		// initTempFile keeps an existing temp file, so this method and a later initTempFile share
		// one file. The download folder is created if it is missing.
		initTempFile();
		if(!downloadFolder.exists())
			downloadFolder.mkdirs();
		return tempFile;
	}

	/**
	 * Keeps the text from the last separator on, searching for a backslash first, then inserts
	 * [1], [2] and so on before the last dot until no such file exists. With a.jar taken, the
	 * result is a[1].jar, then a[2].jar; readme becomes readme[1]. For lib/a.jar the kept part is
	 * /a.jar, giving /a[1].jar.
	 */
	private static File uniqueFile(File container, String name) {
		int slashIndex = name.lastIndexOf('\\');
		if(slashIndex == -1)
			slashIndex = name.lastIndexOf('/');
		String fileName = slashIndex != -1 ? name.substring(slashIndex) : name;
		File file = new File(container, fileName);
		for(int i = 1; file.exists(); i++) {
			String fn = fileName;
			StringBuffer buffer = new StringBuffer();
			int lastDot = fn.lastIndexOf('.');
			if(lastDot == -1)
				lastDot = fn.length();
			buffer.append(fn.substring(0, lastDot)).append("[").append(i).append("]");
			if(lastDot != fn.length())
				buffer.append(fn.substring(lastDot));
			file = new File(container, buffer.toString());
		}
		return file;
	}

	public final String getPath() {
		return path;
	}

	public final String getName() {
		return name;
	}

	public final int getSize() {
		return size;
	}

	private String path;
	private int size;
	private String name;
	private File folder;
	private File downloadFolder;
	private File destFile;
	private File backupFolder;
	private File backupFile;
	private File tempFile;
	private boolean forced;
}
