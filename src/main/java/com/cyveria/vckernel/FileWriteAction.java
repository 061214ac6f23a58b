/*
 * Writes a string to a file as a PrivilegedAction, truncating by default or appending once
 * setAppend has been called before run. run opens the file by absolute path, writes through a
 * PrintWriter, and reports failures on standard output rather than throwing, so the caller gets
 * null.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.PrivilegedAction;

class FileWriteAction implements PrivilegedAction
{
    public FileWriteAction(File file, String text)
    {
        super();
        
        this.file = file;
        this.text = text;
    }

    /**
     * Has effect only if called before run; nothing clears it again.
     */
    public void setAppend()
    {
        append = true;
    }

    public Object run()
    {
        try
        {
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath(), append);
            // PrintWriter encodes the text with the platform default charset.
            PrintWriter o = new PrintWriter(out);
    
            o.write(text);
            o.flush();
            o.close();
        }
        catch(FileNotFoundException e)
        {
            // FileNotFoundException is an IOException subclass, so this narrower catch must come
            // first for the code to compile.
            System.out.println(decodeText("") + e);
        }
        catch(IOException e)
        {
            System.out.println(decodeText("") + e);
        }

        return null;
    }

    private File file;
    private String text;
    private boolean append = false;
    
    // XORs each character with a five-byte repeating key
    private static String decodeText(String s)
    {
        char c[] = s.toCharArray();
        int length = c.length;
        int i = 0;

        do
        {
            int j;
    
            switch(i % 5)
            {
            case 0:
                j = 103;
                break;
    
            case 1:
                j = 64;
                break;
    
            case 2:
                j = 57;
                break;
    
            case 3:
                j = 77;
                break;
    
            default:
                j = 110;
                break;
            }

            c[i] = (char)(c[i] ^ j);
            i++;
        }
        while(i < length);
    
        return new String(c);
    }
}
