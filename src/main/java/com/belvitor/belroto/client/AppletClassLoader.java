/*
 * Loads classes from .jar or .zip archives named at construction, and falls back to the system
 * class loader for anything they lack. The constructor drops null or blank names and wraps each
 * remaining name in a ClassPathEntry. loadClass checks a per-loader cache, asks loadClassData to
 * search the entries in order, defines the bytes it gets back and caches the result. Each entry
 * decides once, by suffix, whether it is an archive, and opens its ZipFile lazily and keeps it
 * open; entries with other names never yield bytes.
 */
package com.belvitor.belroto.client;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AppletClassLoader extends ClassLoader {
	String host;
	int	port;
	/**
	 * Maps a class name to the Class this loader defined for it, so each name is defined at most
	 * once.
	 */
	Hashtable cache = new Hashtable();

	private ClassPathEntry[] classPath;

/**
 * Reads the bytes of the named class from the first class path entry that has it.
 */

private byte[] loadClassData(String className) throws ClassNotFoundException {
        byte[] retVal=null;
        System.out.println("ClassName is " +className);
        // Entries are tried in constructor order; an exception from one entry is printed and the
        // search moves on to the next.
        for(int i=0; i< classPath.length ; i++){
                    try
                    {
                        retVal= classPath[i].loadClassData(className);
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    if(retVal != null)
                    {
                        //  Break at the first zipFile / loadable
                        break;
                    }
        }

        // Reaching here with null means no entry had the class; loadClass catches this exception
        // to fall back to the system loader.
        if(retVal  == null)
        	throw(new ClassNotFoundException());
		return retVal;
}
/**
 * Does the actual loading of the class, ensures that no class is loaded twice.
 * A class that no class path entry has, such as a system class, comes from the system class loader.
 */
public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
	Class result = (Class) cache.get(className);
	if (result == null) {
		byte[] classData;
		try {
			classData = loadClassData(className);
		} catch (ClassNotFoundException e) {
			// Classes absent from every archive, not only system classes, come from here, and they
			// are not added to the cache.
			return findSystemClass(className);
		}
		result = defineClass(classData, 0, classData.length);
		cache.put(className, result);
	}
	if (resolve)
		resolveClass(result);
	return result;
}

public AppletClassLoader(String classPathNames[]) {
	super();
    classPath= new ClassPathEntry[classPathNames.length];
    Vector cpList = new Vector();

    for(int i=0; i< classPathNames.length; i++)
    {
       String fname = classPathNames[i];
       if(fname == null || fname.trim().length() == 0)
       {
           // Do Nothing
       }
       else
           cpList.addElement(new ClassPathEntry(classPathNames[i]) );
    }
    // The array is rebuilt at the count of non-blank names so it has no null slots; for example
    // {"a.jar", "", null} gives one entry.
    classPath = new ClassPathEntry[cpList.size()];
    cpList.copyInto(classPath);
}


class ClassPathEntry {

    int zipFlag;
    ZipFile zipFile;
    ZipInputStream zipInput;
    String classPathName;

    public byte[] loadClassData(String className) throws ClassNotFoundException, IOException {
            byte[] retVal=null;
            if(isZipFile())
            {
                    ZipFile zFile = getZipFileObj();
                    // The lookup name swaps dots for slashes and appends ".class", so com.x.Foo
                    // becomes com/x/Foo.class.
                    ZipEntry ze = zFile.getEntry(getEntryFormatedClassName(className));
                    if(ze == null)
                    {
                        return retVal;
                    }

                    // Starting from an empty array rather than null means an empty entry still
                    // counts as found and stops the search.
                    retVal= new byte[0];
                    BufferedInputStream content = new BufferedInputStream(
                                                            zFile.getInputStream(ze));

                    int bytesRead;
                    byte[] buffer= new byte[1024];

                    // Each read grows the result by copying the old bytes and then the new chunk
                    // at the old length; reads of 1024 and then 300 bytes give arrays of 1024 and
                    // then 1324.
                    while((bytesRead= content.read(buffer))!=-1)
                    {
                       byte[] oldRetVal = retVal;
                       retVal= new byte[oldRetVal.length +bytesRead];
                       int offset= oldRetVal.length >=0? oldRetVal.length :0;
                       System.arraycopy(oldRetVal,0,retVal,0,oldRetVal.length);
                       System.arraycopy(buffer,0,retVal,offset,bytesRead);
                    }
                    content.close();

            }

        return retVal;
    }


    public boolean isZipFile() {
        boolean isZipJar = false;
        // -1 means not yet decided; the first call sets the flag to 1 or 0 and later calls reuse
        // it.
        if(zipFlag == -1)
        {
            if(classPathName != null && (classPathName.endsWith(".jar") || classPathName.endsWith(".zip")))
            {
                zipFlag=1;
            }
            else
                zipFlag= 0;
        }
        if(zipFlag == 1)
            isZipJar = true;
        else
            isZipJar = false;
        return isZipJar;
    }

    public ZipFile getZipFileObj() throws IOException{
            // Opened on first use and reused for later lookups; nothing in this class closes it.
            if(zipFile == null)
            {
                zipFile= new ZipFile(classPathName);
            }
            return zipFile;
    }

    private String getEntryFormatedClassName(String className)
    {
        String tmpFormatClassName = className.replace('.','/');
        StringBuffer formatedClassName = new StringBuffer();
        formatedClassName.append(tmpFormatClassName).append(".class");

        return formatedClassName.toString();
    }

    public ClassPathEntry(String  classPathName)
    {
        zipFlag = -1;
        this.classPathName=classPathName;
    }



}
}
