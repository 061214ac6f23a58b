/*
 * Loads classes and resources from an ordered list of jar files and directories, each wrapped in a
 * ClassPathEntry, and caches every Class it returns by name. Platform java. and javax. classes go
 * to the system loader first. Other names are searched entry by entry, and the system loader is
 * the fallback when no entry holds the bytes. Load failures are passed to one optional error
 * listener and then rethrown, and close releases the entries' archives.
 */
package com.belvitor.belroto.application;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public final class ApplicationClassLoader extends ClassLoader {
  String host;
  int port;

  /**
   * Maps a binary class name to the Class already returned for it, so this loader defines each
   * name at most once.
   */
  Hashtable cache = new Hashtable();
  private ClassPathEntry[] classPath;
  private ClassLoaderErrorListener listener;
  
  private byte[] loadClassData(String name) {
    byte[] classBytes = null;
    try {
    // Entries are tried in classPath order and the first non-null byte array wins. An exception
    // from one entry is printed and the search moves on to the next. The result stays null when
    // nothing matched.
    for (int counter = 0; counter < classPath.length; counter++) {
          try {
         classBytes = classPath[counter].loadClassData(name);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          try {
            System.err.flush();
          }
          catch (Exception ignore) {
          }
          continue;
        }
        if (classBytes != null) {
           return classBytes;
      }

    }
    }
    catch(Exception e) {
      System.out.println("Error message: " + e.getMessage());
      e.printStackTrace();
    }
    return classBytes;
  }


  private InputStream getResourceStream(String name) {
    InputStream resourceStream = null;
    try {
    for (int counter = 0; counter < classPath.length; counter++) {
          try {
            // Only archive-backed entries can supply a stream, and directory entries give null, so
            // resources in a directory entry are not found here.
            resourceStream = classPath[counter].getZipEntryInputStream(name);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          try {
            System.err.flush();
          }
          catch (Exception ignore) {
          }
          continue;
        }
        if (resourceStream != null) {
           return resourceStream;
      }

    }
    }
    catch(Exception e) {
      System.out.println("Error message: " + e.getMessage());
      e.printStackTrace();
    }
    return resourceStream;
    
  }

  /**
   * Answers only from this loader's entries, without asking a parent loader first.
   */
  public InputStream getResourceAsStream(String name) {
      return getResourceStream(name);
  }
  /**
   * Keeps a single listener, so a second call replaces the first.
   */
  public void addErrorListener(ClassLoaderErrorListener listener) {
    this.listener = listener;
  }

  /**
   * Null or blank names are skipped, so the final array can be shorter than the input; for
   * example, {"a.jar", " ", null} yields one entry.
   */
  public ApplicationClassLoader(String[] jarPath) {
    classPath = new ClassPathEntry[jarPath.length];
    Vector tempPath = new Vector();
    for (int counter = 0; counter < jarPath.length; counter++) {
      String jarName = jarPath[counter];
      if (jarName == null || jarName.trim().length() <= 0) {
        continue;
      }
      ClassPathEntry entry = new ClassPathEntry(jarPath[counter]);
      tempPath.addElement(entry);
    }
    // Replaces the full-length array allocated at the top with one holding only the kept entries.
    classPath = new ClassPathEntry[tempPath.size()];
    tempPath.copyInto(classPath);

  }
    /**
     * Filters like the String constructor, except that only null files are skipped.
     */
    public ApplicationClassLoader(File[] jarPath) {
        classPath = new ClassPathEntry[jarPath.length];
        Vector tempPath = new Vector();
        for (int counter = 0; counter < jarPath.length; counter++) {
            File jarFileObj = jarPath[counter];
            if (jarFileObj == null) continue;
            ClassPathEntry entry = new ClassPathEntry(jarFileObj);
            tempPath.addElement(entry);
        }
        classPath = new ClassPathEntry[tempPath.size()];
        tempPath.copyInto(classPath);

    }


  protected URL findResource(String name) {
    // Delegates to ClassLoader.findResource, which by default returns null.
    return super.findResource(name);
  }

  public synchronized Class loadClass(String name, boolean resolve) throws
      ClassNotFoundException {
    Class c = null;
    try {
      c = (Class) cache.get(name);

      if (name.indexOf("COM") >= 0) {
        System.out.println("Looking for " + name);
      }
      if (c == null) {
        // System names skip the entries entirely. findSystemClass throws ClassNotFoundException on
        // failure rather than returning null, and that exception reaches the catch below.
        if (name.startsWith("java.") || name.startsWith("javax.")) {
          c = findSystemClass(name);
          if (c != null) {
            cache.put(name, c);
            return c;
          }
        }
        byte[] data = loadClassData(name);

        // When no entry yields bytes, the system loader is the fallback.
        if (data == null) {
          c = findSystemClass(name);
          if (c != null) {
            cache.put(name, c);
          }
        }
        else {
          // No name is passed, so the class takes the name recorded in its own bytes.
          c = defineClass(data, 0, data.length);
          cache.put(name, c);
        }
        if (c == null) {
          throw new ClassNotFoundException();
        }

      }

      if (resolve) {
        resolveClass(c);
      }
      return c;
    }
    catch (ClassNotFoundException ex) {
      notifyListeners(ex);
      throw ex;
    }
    catch (ClassCircularityError ex) {
      notifyListeners(ex);
      throw ex;
    }
    catch (ClassFormatError ex) {
      notifyListeners(ex);
      throw ex;
    }
    catch (NoClassDefFoundError ex) {
      notifyListeners(ex);
      throw ex;
    }
  }

  private void notifyListeners(Throwable e) {
    if (listener != null) {
      listener.error(e);
    }
  }

  /**
   * Holds the loader's lock, so no class load runs while the entries close.
   */
  public synchronized void close() {
    for (int counter = 0; counter < classPath.length; counter++) {
      if (classPath[counter] != null)      { classPath[counter].close(); }
           }
  }

}
