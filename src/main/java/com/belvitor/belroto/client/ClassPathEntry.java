/*
 * Reads the bytes of a class file out of a jar or zip named by a class path string. loadClassData
 * turns a dotted class name into its entry path and passes it to getZipEntryBytes, which opens the
 * archive once through getZipFileObj and copies the entry into a byte array. Whether the path is
 * an archive is decided from its extension and cached in zipFlag. Paths that are not archives
 * yield null.
 */
package com.belvitor.belroto.client;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ClassPathEntry {

    /**
     * -1 means not yet checked, 1 means an archive and 0 means anything else.
     */
    int zipFlag;
    ZipFile zipFile;
    ZipInputStream zipInput;
    String classPathName;

    public byte[] loadClassData(String className) throws ClassNotFoundException, IOException {
            return getZipEntryBytes(getEntryFormatedClassName(className));

    }


    public byte[] getZipEntryBytes(String className) throws ClassNotFoundException,IOException {
    
        // Null is returned for a non-archive path or a missing entry; an empty entry gives an
        // empty array.
        byte[] retVal=null;
        
        if(isZipFile())
        {            
                ZipFile zFile = getZipFileObj();
                ZipEntry ze = zFile.getEntry(className);
                if(ze == null)
                {
                    return retVal;
                }

                retVal= new byte[0];
                BufferedInputStream content = new BufferedInputStream(
                                                        zFile.getInputStream(ze));

                int bytesRead;
                byte[] buffer= new byte[1024];

                // Each chunk grows the result by copying the old bytes into a larger array and
                // placing the chunk after them; a 2500-byte entry read in 1024-byte chunks grows
                // to 1024, then 2048, then 2500 bytes.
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
        if(zipFlag == -1)
        {
            // Only a .jar or .zip suffix is checked, case-sensitively; a null path counts as not
            // an archive.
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
            if(zipFile == null)
            {
                // The archive is opened on first use and kept open for later lookups.
                zipFile= new ZipFile(classPathName);
            }        
            return zipFile;
    }

    private String getEntryFormatedClassName(String className)
    {
        // com.x.Foo becomes com/x/Foo.class, the entry path inside the archive.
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
