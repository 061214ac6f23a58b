/*
 * Copies one file to a new path as a privileged action. If the target already exists, it is
 * deleted first, and the new target is marked for deletion when the JVM exits. DllLoader creates
 * one instance per candidate target name and runs it through AccessController.doPrivileged. It
 * then calls getStatus to decide whether to try the next name.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class DllFileCopier implements PrivilegedAction {
	private String sourcePath;
	private String targetPath;
	/**
	 * Set true only after the source has been read to its end and both streams are closed. run
	 * resets it first, so a rerun never reports an earlier success.
	 */
	private boolean success;
	final DllLoader owner;
	
	public DllFileCopier(DllLoader owner, String source, String target) {
		this.owner = owner;
		success = false;
		sourcePath = source;
		targetPath = target;
	}
	public Object run() {
		success = false;		
		try {
			File targetFile = new File(targetPath);
			if(targetFile.exists()){
				boolean deleted = targetFile.delete();					
				if(!deleted){
					System.out.println(decodeString("")+targetPath+decodeString(""));
					return null;
				}
			}
			 
			boolean create = targetFile.createNewFile();
			// Registered right after creation, so the copy is removed when the VM exits even if
			// the copy later fails.
			targetFile.deleteOnExit();			
			if (!create) {
				System.out.println(decodeString("")+targetPath);
				return null;
			}
			FileInputStream fis = new FileInputStream(sourcePath);
			FileOutputStream fos = new FileOutputStream(targetFile);
			int read;
			int total=0;
			// Copies in 100 KB chunks until read returns -1, writing only the bytes actually read.
			byte[] b = new byte[102400];
			boolean done=false;
			while(!done){
				read = fis.read(b);
				if (read==-1) {
					fis.close();
					fos.close();
					success = true;
					break;
				}			
				fos.write(b,0,read);
				total+=read;
			}//end while
		} 
		catch (IOException ex) {
			// On any IOException, success stays false, so getStatus tells the caller to try
			// another target name.
			return null;
		}
		return new Boolean(success);
	}
	public boolean getStatus() {
		return success;
	}
	
	/**
	  * Method decodeString used to decode the strings
	 */
	private static String decodeString(String str) {
		// XORs each character with a key chosen by its index mod 5. Index 0 uses 4 and index 6
		// uses 83. Because XOR is its own inverse, the same routine both encodes and decodes.
		char[] chars = str.toCharArray();
		int key = 0;
		int k = 0;
		do {
			switch(k % 5) {
				case(0): key = 4;break;
				case(1): key = 83;break;
				case(2): key = 88;break;
				case(3): key = 86;break;
				default: key = 117;break;
			}
			chars[k]^=key;
			k++;
		} while (k < chars.length);
		return new String(chars);                               
	}
}
