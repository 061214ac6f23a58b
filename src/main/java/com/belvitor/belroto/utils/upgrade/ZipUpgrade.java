/*
 * Upgrades a jar as a whole by writing a new zip to the temp file. It first copies each entry of
 * the current jar that no listed file replaces, then appends every listed file fetched by the
 * downloader. The files, paths, progress, downloader and errorCount members come from JarManager.
 * download is the entry point and returns false once any error has been counted.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUpgrade extends JarManager {

	public ZipUpgrade(
		File backupFolder,
		File downloadFolder,
		File destinationFolder,
		String noLongerExist,
		String uid,
		int filesNum,
		boolean noDelegate) 
	{
		super(backupFolder,
		downloadFolder,
		destinationFolder,
		noLongerExist,
		uid,
		filesNum, 
		noDelegate);
		extracted = true;
	}

	/**
	 * Compares using backslashes, so "lib/x.class" matches a listed path "lib\x.class". Any
	 * exception counts as no match.
	 */
	@Override
	public final boolean containsEntry(String path) 
	{
		try
		{
			String pathStr = path.replace('/', '\\');
			Enumeration enumeration = files.elements();
			while(enumeration.hasMoreElements()) 
			{
				UpgradeFile upgradeFile = (UpgradeFile)enumeration.nextElement();
				if(pathStr.equals(upgradeFile.getPath()))
					return true;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception isZipEntryToUpgrade: "+e.getMessage());
		}
		return false;
	}

	/**
	 * Keeping listed files out of the copy lets the later downloads add them without a duplicate
	 * entry name, which ZipOutputStream rejects with a ZipException.
	 */
	private boolean copyUnchangedEntries( ZipOutputStream outstream) 
	{
		InputStream instream = null; //inp stream
		ZipFile unchanged = null;
		try 
		{
			File tmpJarFile = paths.getZipFile();
			unchanged = new ZipFile(tmpJarFile);
			
			byte buffer[] = new byte[1024];
			Enumeration enumeration = unchanged.entries();
			
			while( enumeration.hasMoreElements() ) 
			{
				ZipEntry zEntry = (ZipEntry) enumeration.nextElement(); 
				if( !containsEntry( zEntry.getName() ) ) 
				{
					instream = new BufferedInputStream( unchanged.getInputStream(zEntry) );
					
					ZipEntry zFile = new ZipEntry( zEntry.getName() );
					outstream.putNextEntry(zFile);
					
					int current;
					// Reading stops when available reports 0 or at end of stream. A write failure
					// reports fail(1), counts an error and returns false.
					while ((instream.available() != 0)
							&& (current = instream.read(buffer)) != -1) 
					{
						try {
							if (current != 0)
								outstream.write(buffer, 0, current);
						}
						catch (IOException e) 
						{
							progress.fail(1);
							errorCount++;
							return false;
						}
					}
					outstream.closeEntry();
					instream.close();
				}
			}
			unchanged.close();
		} 
		catch (Exception e) {
			System.out.println("Exception at copyZipFile. " + e.getMessage());
			e.printStackTrace();

			try 
			{
				if(instream != null)
					instream.close();
				if(unchanged != null)
					unchanged.close();
			} 
			catch (IOException ex) 
			{
				System.out.println(" ####### Exception while closing input stream ## " );
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds the upgraded zip from the unchanged entries and the downloaded files
	 * @return true if the upgrade succeeded
	 */
	private boolean downloadJar() 
	{
		try 
		{
			ZipFile unchanged = null;
			File tmpJarFile = paths.getZipFile();
			// getTempZipFile also initialises the temp file and creates the download folder if
			// needed.
			File newJar = paths.getTempZipFile();
			boolean bAnyUnchanged = false;

			if(tmpJarFile.exists()) 
			{
				bAnyUnchanged = true;
				unchanged = new ZipFile(tmpJarFile);
			}

			ZipOutputStream outstream = null;
			
			try {
				outstream = new ZipOutputStream(new FileOutputStream(newJar));
			} catch (IOException ex) {
				progress.fail(1);
				errorCount++;
				return false;
			}
			
			// A failed copy is counted, but the downloads still run into the same stream.
			if( bAnyUnchanged && !copyUnchangedEntries( outstream ) ) //COPY PREVIOUS UNCHANGED ITEMS TO TEMP
				errorCount++;

			// process() runs after the copy and before any download.
			process();
			progress.setStep(1);
			
			Enumeration enumeration = files.elements();
			while( enumeration.hasMoreElements() ) 
			{
				UpgradeFile entry = (UpgradeFile) enumeration.nextElement();
				boolean result = downloader.downloadToZip( entry, outstream );

				if( !result )
					errorCount++;
			}

			// The stream is closed before the error check, so a partial zip remains in the temp
			// file when false is returned.
			outstream.close();
			System.out.println(" ### zip file closed ## " );
			
			if(errorCount != 0)
				return false;
			if(bAnyUnchanged)
				unchanged.close();
			else
				System.out.println("Old file DOES NOT exist.");
		} 
		catch (Exception e) 
		{	
			System.out.println("Exception at upgradeExtractedFileWithZipCopy. " + e.getMessage());
			return false;
		}
		return true;
	}
	
	@Override
	public final boolean download() {
		return downloadJar();
	}
}
