/*
 * Binds a Properties table to a file name, a folder and a backup folder, and saves, backs up,
 * restores or deletes the file fileName inside folder. backup copies the file to the backup folder
 * and then deletes it. restore copies it back only when a backup exists and leaves the backup in
 * place.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public class PropertiesFile {
	public final void setName(String name) {
		fileName = name;
	}

	/**
	 * Works exactly like setName: the given text becomes the file name.
	 */
	public final void setVersion(String name) {
		setName(name);
	}

	public final void setProperties(Properties properties) {
		this.properties = properties;
	}

	public PropertiesFile() {
		super();
	}

	public PropertiesFile(String backupFolder, String fileName, Properties properties) {
		super();
		this.backupFolder = backupFolder;
		this.fileName = fileName;
		this.properties = properties;
	}

	public final void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public final void save() throws FileNotFoundException {
		OutputStream os = null;
		try {
			File file = new File(folder, fileName);
			os = new BufferedOutputStream(new FileOutputStream(file));
			properties.save(os, fileName + " upgraded on " + new Date());
		} catch(Exception e) {
			System.out.println("Exception occurs while updating properties file. Err: "+e.getMessage());
			e.printStackTrace();
			System.err.flush();
			// Only FileNotFoundException or an unchecked exception can reach this catch, so
			// rethrowing it keeps the declared signature.
			throw e;
		} finally {
			try {
				if(os != null)
					os.close();
			} catch(Exception e) {}
		}
	}

	public final void setBackupFolder(String backupFolder) {
		this.backupFolder = backupFolder;
	}

	/**
	 * Sets the folder in which save, restore, backup and delete2 resolve fileName.
	 */
	public final void setFileName(String fileName) {
		this.folder = fileName;
	}

	public final void restore() {
		File f = new File(folder, fileName);
		File bf = new File(backupFolder, fileName);
		if(bf.exists()) {
			FileUtils.copyFile(bf, f);
		}
	}

	public final void backup() {
		File f = new File(folder, fileName);
		// copyFile throws on failure, so the original is deleted only after a complete copy.
		FileUtils.copyFile(f, new File(backupFolder, fileName));
		f.delete();
	}

	public final void delete2() {
		File f = new File(folder, fileName);
		f.delete();
	}

	public final void delete() {
		delete2();
	}

	private Properties properties;
	private String fileName;
	private String folder;
	private String backupFolder;
}
