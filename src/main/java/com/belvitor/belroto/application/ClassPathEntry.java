/*
 * Serves class bytes and resource streams from one class-path location, either a jar or zip
 * archive or a directory. The kind is decided lazily from the path and kept in zipFlag. For
 * archives, the first successful class lookup reads every entry into zipEntriesCache, and later
 * lookups are answered from that cache. Directories are read file by file, and close marks the
 * entry closed and closes the archive.
 */
package com.belvitor.belroto.application;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ClassPathEntry {
  String classPathName;
  File classPathFileObj;
  ZipFile zipFile;
  /**
   * Stays -1 until first checked, then becomes 1 for a .jar or .zip path, 2 for a directory and 0
   * for anything else.
   */
  int zipFlag = -1;
  private boolean zipLoaded = false; /*did we park the entire contents of zip file into memory ? */
	private boolean isClosed;
  /**
   * Maps entry name to bytes once the whole archive has been read; a class's bytes are removed
   * when they are handed out.
   */
  private Hashtable zipEntriesCache = new Hashtable(100); /* used for fast access to zip entries */

  public ClassPathEntry(String fileName) {
    this(new File(fileName));
    // The given string is kept, so the suffix check and the opening of the ZipFile use it.
    this.classPathName = fileName;

  }

  public ClassPathEntry(File fileObj) {
    this.classPathFileObj = fileObj;
  }

  public byte[] loadClassData(String name) throws ClassNotFoundException,
      IOException {
    // For example, "a.b.C" becomes "a/b/C.class".
    name = getEntryFormatedClassName(name);
    return getZipEntryBytes(name);
  }

  public byte[] getZipEntryBytes(String name) throws ClassNotFoundException,
      IOException {
    byte[] returnResult = null;
    if (isZipFile()) {
      ZipFile zipFileObj = getZipFileObj();
      Object classEntry = null;
      // After preloading, the cache is the only source. Before that, the archive itself is
      // consulted unless it has been closed.
      if (zipLoaded) {
        classEntry = zipEntriesCache.get(name);
      }
      else if (!isClosed){
        classEntry = zipFileObj.getEntry(name);
      }
      if (classEntry == null) {
        return returnResult;
      }
      // The first hit reads the whole archive. remove hands each entry's bytes out once, so a
      // second request for the same name returns null. ApplicationClassLoader caches the resulting
      // Class, so it does not ask again for a name it has defined.
      loadAllZipEntries();
      return (byte[]) zipEntriesCache.remove(name);
    }
    else if (isDirectory()) {
      // Directory lookups resolve the slash-separated name against the folder, and the file length
      // is cast to int for the buffer size.
      File f = new File(classPathFileObj, name);
      if (f.exists()) {
        returnResult = readFully( (int) f.length(),
                                          new BufferedInputStream(new
            FileInputStream(f), 4096));
      }
    }
    return returnResult;

  }
  
  public InputStream getZipEntryInputStream(String name) throws IOException {
	  
	  if (!isZipFile()) {
	      return null;
	  }
	  // The archive is opened on first use here too, just as for class lookups.
	  ZipFile zipFileObj = getZipFileObj();
	  ZipEntry entry = zipFileObj.getEntry(name);
	    if (entry == null)
	    {
	        return null;
	    }
	    return zipFileObj.getInputStream(entry);
  }
  
  private byte[] getZipEntryBytesInternal(ZipFile zipFileObj, ZipEntry classEntry) throws IOException {
      // The declared uncompressed size sizes the buffer, and readFully then demands exactly that
      // many bytes.
      int size = (int) classEntry.getSize();
      InputStream inputStream = zipFileObj.getInputStream(classEntry);
      return readFully(size, inputStream);
  }

  private byte[] readFully(int size, InputStream inputStream) throws IOException {
      DataInputStream zipEntryIS = null;
      try {
        byte[] returnResult = new byte[size];
        zipEntryIS = new DataInputStream(inputStream);
        // DataInputStream.readFully throws EOFException if the stream ends before the buffer is
        // full.
        zipEntryIS.readFully(returnResult);
        zipEntryIS.close();
        return returnResult;
      }
    finally {     
      if (zipEntryIS != null) {
        zipEntryIS.close();
      }
    }
  }
  
  /**
   * Preloads the contents of the zip into memory.
   * @throws IOException
   */

  private void loadAllZipEntries() throws IOException {
      if (!zipLoaded) {
          synchronized (this) {
                // The flag is rechecked inside the lock, so a thread that waited does not read the
                // archive a second time.
                if (!zipLoaded) {
                    ZipFile zipFileObj = getZipFileObj();
                    for (Enumeration zipEntries = zipFileObj.entries(); zipEntries.hasMoreElements();) {
                        ZipEntry item = (ZipEntry) zipEntries.nextElement();
                        byte[] zipBytes = getZipEntryBytesInternal(zipFileObj, item);
                        zipEntriesCache.put(item.getName(), zipBytes);
                    }
                    zipLoaded = true;
                }
            } 
        }
    }
  
  
  public boolean isZipFile() {
    boolean returnResult = false;
    initZipFlag();
    returnResult = (zipFlag == 1);
    return returnResult;
  }

  private void initZipFlag() {
    if (zipFlag == -1) {
      // The String name is checked first, case-sensitively. A miss falls through to the lowercased
      // File path, so "LIB.JAR" still counts as an archive.
      if (classPathName != null && 
          (classPathName.endsWith(".jar") || classPathName.endsWith(".zip"))) {
        zipFlag = 1;
      }
      else {
        if (classPathFileObj!= null) {
          String pathName = classPathFileObj.getPath().toLowerCase();
          if ( pathName.endsWith(".jar") || pathName.endsWith(".zip")) {
            zipFlag = 1;
          }
          else if (classPathFileObj.isDirectory()) {
            zipFlag = 2;
          }
          else {
            zipFlag = 0;
          }
        }
      }
    }
  }

  private boolean isDirectory() {
    initZipFlag();
    return (zipFlag == 2);
  }

  /**
   * The archive is opened once and reused, using the String name in preference when one was given.
   */
  public ZipFile getZipFileObj() throws IOException {
    if (zipFile == null) {
      if (classPathName != null) {
        zipFile = new ZipFile(classPathName);
      }
      else if (this.classPathFileObj != null) {
        zipFile = new ZipFile(classPathFileObj);
      }
   }
    return zipFile;
  }

  private String getEntryFormatedClassName(String className) {
    String formatedClassName = null;
    formatedClassName = className.replace('.', '/');
    formatedClassName = formatedClassName + ".class";
    return formatedClassName;
  }
  public String toString() {
    return "ClassPathEntry [classPathName=" + classPathName
        + ", classPathFileObj=" + classPathFileObj + "]";
  }

  public void close() {
	  if(isZipFile()) {
	    try {
		    // isClosed is set before closing, so later lookups in getZipEntryBytes that have not
		    // been preloaded return null. A close failure, including one for an archive that was
		    // never opened, is ignored.
		    isClosed = true;
	        zipFile.close();
	      }catch(Exception e) {
	      }
	  }
  }
}
