/*
 * Reads a whole text file inside a PrivilegedAction and returns its text as one String, which is
 * also kept in a field for getContent. Lines are joined with no separators because readLine drops
 * line terminators, so a file holding "ab" and "cd" on two lines yields "abcd".
 */
package com.cyveria.vckernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PrivilegedAction;

/**
 This class is a helper class used to give access to file from
 untrusted context
 */
class FileReaderAction implements PrivilegedAction{
    private File file;
    private String content;

    public FileReaderAction(File file){
        this.file = file;
    }
    /**
     * Errors are printed, not thrown. A missing file yields the empty string, and an IOException
     * partway through returns the lines read before it.
     */
    public Object run(){
        String line;
        // Reset on every run, so a repeated run does not append to the previous text.
        content = new String("");
        try{
            // No charset is given, so the platform default decodes the bytes.
            BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while((line=input.readLine())!=null){
                content = new StringBuffer(content).append(line).toString();
            }
            input.close();
        }catch(FileNotFoundException fnfe){
            System.out.println(decryptText("")+fnfe);

        }catch(IOException ioe){
            System.out.println(decryptText("")+ioe);
        }
        return content;
    }
    /**
     * Returns null until run has been called, and afterwards the text from the last run.
     */
    public String getContent(){
        return content;
    }

    /**
     * Same XOR scheme as the label helper in AudioPlayer, but with its own five values; a one-char
     * input uses only the first.
     */
    private static String decryptText(String text){
        char[] t = text.toCharArray();
        int l = t.length;
        int a = 54, b = 84, c = 85, d = 90, e = 3;
        int[] k = new int[l];
        if(l>1)
            for(int i=0;i<l;i++){
                switch((i%5)){
                    case 0: k[i]=a; break;
                    case 1: k[i]=b; break;
                    case 2: k[i]=c; break;
                    case 3: k[i]=d; break;
                    default : k[i]=e;
                }
            }
        else{
                k[0]=a;
            }
        for(int i=0;i<l;i++){
            t[i]^=k[i];
        }
        return new String(t);
    }
    
}
