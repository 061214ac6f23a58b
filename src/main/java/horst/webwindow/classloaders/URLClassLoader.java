/*
 * Loads classes by trying the system class loader first, then a per-loader cache, then raw bytes.
 * The bytes come either from an in-memory table filled by loadJAR or from a URL built from baseUrl
 * and the class path. loadJAR reads each archive URL once, stores every .class entry's bytes under
 * its dotted class name and sets baseUrl, so later loadClass calls can take bytes from that table.
 * The shared state across calls is the defined-class cache, the byte table, the set of archives
 * read, and the base URL and replacement character used to build per-class URLs.
 */
package horst.webwindow.classloaders;

import horst.webwindow.UtilBase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class URLClassLoader extends ClassLoader
{
  //~ Instance variables						-------------------------------------------------

  private	String		baseUrl;
  /**
   * Maps each class name to the Class already defined here, so a name is defined at most once by
   * this loader.
   */
  private	Hashtable	loadedClasses	= new Hashtable();
  /**
   * Zero means class names become paths with '/'; any other value replaces each dot instead.
   */
  private	char		classNameReplacementChar;
  /**
   * Bytes read from archives, keyed by dotted class name; an entry is removed when its class is
   * loaded from it.
   */
  private	Hashtable	classBytes;
  /**
   * Archive URLs already read, so a repeated loadJAR for the same URL skips the download.
   */
  private	Hashtable	loadedJars;
  /**
   * Set by loadJAR; the archive byte table is consulted before the network only while this is
   * true.
   */
  private	boolean		jarMode;

  //~ Constructor							-------------------------------------------------

  public URLClassLoader()
  {
    classBytes	= new Hashtable();
    loadedJars	= new Hashtable();
  }

  //~ loadClass							-------------------------------------------------

  public Class loadClass(String className) throws ClassNotFoundException
  {
    return loadClass(className, true);
  }

  //~ loadClass							-------------------------------------------------

  public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException
  {
    Class result;

    try
    {
      // System classes win, so bytes from an archive or URL never replace a class the system
      // loader can supply.
      result = super.findSystemClass(className);
      return result;
    }
    catch (ClassNotFoundException e)
    {
    }

    result = (Class)loadedClasses.get(className);

    if (result != null)
    {
      return result;
    }

    byte[] classBytes = loadClassBytes(className);

    if (classBytes == null)
    {
      // Neither the archive table nor the URL yielded bytes for this name.
      throw new ClassNotFoundException();
    }

    try
    {
      // A null name lets defineClass take the class name from the bytes themselves.
      result	= defineClass(null, classBytes, 0, classBytes.length);

      if (result == null)
      {
	throw new ClassFormatError();
      }
    }
    catch (Exception ee)
    {
      // Any failure while defining, such as malformed bytes, is reported as ClassFormatError.
      throw new ClassFormatError();
    }

    if (resolveIt)
    {
      resolveClass(result);
    }

    loadedClasses.put(className, result);

    return result;
  }

  //~ loadClassBytes						-------------------------------------------------

  private byte[] loadClassBytes(String className)
  {
    String	jarKey	= className;

    // Example: "a.b.C" becomes "a/b/C.class" with no replacement char, or "a_b_C.class" with '_';
    // the dotted form stays in jarKey for the archive lookup.
    className	= (classNameReplacementChar == 0) ? className.replace('.', '/') + ".class" : className.replace('.', classNameReplacementChar) + ".class";

    if (jarMode)
    {
      // Removed rather than read, because once the class is defined loadedClasses serves this
      // name.
      byte[]	result	= (byte[])classBytes.remove(jarKey);

      if (result != null)
      {
	return result;
      }
    }

    URL	myURL	= null;

    try
    {
      // baseUrl is kept without a trailing slash (loadJAR strips it), so one "/" is added here.
      myURL = new URL(baseUrl + "/" + className);

      URLConnection	c		= myURL.openConnection();
      InputStream	input		= c.getInputStream();
      int		contentLength	= c.getContentLength();

      // Length is unknown (-1), so read 4096-byte chunks until end of stream.
      if (contentLength < 0)
      {
	ByteArrayOutputStream	baos	= new ByteArrayOutputStream();
	byte[]			chunk	= new byte[4096];
	int			n;

	while ((n = input.read(chunk)) >= 0)
	{
	  baos.write(chunk, 0, n);
	}

	input.close();

	return baos.toByteArray();
      }

      // Known length: fill an exact-size buffer, looping because read may return fewer bytes than
      // asked.
      byte[]		buf		= new byte[contentLength];
      int		count		= 0;
      int		rbytes		= 0;

      do
      {
	try
	{
	  rbytes	= input.read(buf, count, contentLength - count);
	}
	catch (IOException ex)
	{
	  UtilBase.debugOut("URLClassLoader :" + ex.getMessage());

	  // A read error ends the loop; the buffer is still returned below.
	  break;
	}

	if (rbytes < 0)
	{
	  input.close();

	  // This exception is caught below, so the method returns null.
	  throw new IOException("URLClassLoader : stream ended after " + count + " of " + contentLength + " bytes");
	}

	count	+= rbytes;
      }
      while (count < contentLength);

      input.close();

      return(buf);
    }
    catch (Exception e)
    {
      // Errors are printed and null is returned, which loadClass turns into
      // ClassNotFoundException.
      System.out.print("### URLClassLoader.loadClassBytes() - Exception: loading: " + myURL + ":" + e);
    }

    return null;
  }

  //~ loadJAR							-------------------------------------------------

  public synchronized void loadJAR(String baseURL, String name) throws Exception
  {
    jarMode	= true;

    // Stored without a trailing slash because loadClassBytes adds its own "/".
    setURLString(baseURL.endsWith("/") ? baseURL.substring(0, baseURL.length() - 1) : baseURL);

    // The archive name is resolved against a directory-style URL, so a trailing slash is added
    // here.
    if ((baseURL != null) && ! baseURL.endsWith("/"))
    {
      baseURL	= baseURL + "/";
    }

    URL	jarURL 	= UtilBase.getURL(new URL(baseURL), name);

    if (jarURL != null)
    {
      ZipInputStream	zis	= null;

      try
      {
	// An archive URL already read is skipped, leaving the byte table as it is.
	if (loadedJars.get(jarURL) == null)
	{
	  int			bufSize	= 65536;
	  byte[]		buf   	= new byte[bufSize];
	  ByteArrayOutputStream	baos	= new ByteArrayOutputStream(bufSize);
	  String		entryName;
	  String		fName;

	  zis	= new ZipInputStream(new BufferedInputStream(jarURL.openStream(), bufSize));

	  ZipEntry	ze;
	  int		len;

	  while ((ze = zis.getNextEntry()) != null)
	  {
	    entryName	= ze.getName();

	    if (entryName.endsWith(".class"))
	    {
	      // Strips the 6-character ".class" suffix and turns path separators into dots, e.g.
	      // "a/b/C.class" becomes "a.b.C".
	      fName	= entryName.substring(0, entryName.length() - 6);
	      fName	= fName.replace('/', '.');

	      try
	      {
		// ZipInputStream.read returns -1 at the end of the current entry, so this reads exactly
		// one entry.
		while ((len = zis.read(buf)) >= 0)
		{
		  baos.write(buf, 0, len);
		}

		byte[]	byteArray	= baos.toByteArray();

		classBytes.put(fName, byteArray);
		// Clears the shared buffer so the next entry starts empty.
		baos.reset();
	      }
	      catch (Error er)
	      {
		er.printStackTrace();
	      }
	    }
	  }

	  loadedJars.put(jarURL, "loaded");

	  jarMode	= true;
	}
      }
      catch (ZipException zipEx)
      {
	zipEx.printStackTrace();

	// An unreadable archive turns jarMode off, so classes are then fetched only from URLs.
	jarMode	= false;
      }
      catch (IOException zipEx)
      {
	zipEx.printStackTrace();

	jarMode	= false;
      }
      finally
      {
	try
	{
	  // If opening the stream failed, zis is still null and the resulting exception is swallowed
	  // here.
	  zis.close();
	}
	catch (Exception ee2)
	{
	}
      }
    }
  }

  //~ setClassNameReplacementChar					-------------------------------------------------

  public void setClassNameReplacementChar(char replacementChar)
  {
    classNameReplacementChar	= replacementChar;
  }

  //~ setURLString						-------------------------------------------------

  public void setURLString(String baseUrl)
  {
    this.baseUrl	= baseUrl;
  }
}
