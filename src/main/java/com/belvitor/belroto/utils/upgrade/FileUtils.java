/*
 * Holds static file helpers for the upgrade code. copyFile streams one file into another and
 * passes any failure on unchecked. setLastModified stamps a file's time through a
 * File.setLastModified method that is looked up by reflection and cached, and it ignores any
 * failure.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final public class FileUtils {

	/**
	 * Looks the method up once and caches it in the static field; the second null check under the
	 * lock keeps a thread that waited there from repeating the lookup. Returns null if the method
	 * is missing.
	 */
	private static Method getSetLastModifiedMethod() {
		
		if( setLastModifiedMethod == null ) {
			synchronized (lock) {
				if (setLastModifiedMethod == null) {
					try {
						setLastModifiedMethod = File.class.getMethod( "setLastModified",
						new Class[] { Long.TYPE } );
					} catch (NoSuchMethodException nsme) {
						// Ignored: without the method the time is left unchanged.
					}
				}
			}
		}
		return setLastModifiedMethod;
	}
	
	/**
	 * A negative time stands for now, so -1 stamps the current clock. Any failure, including a
	 * missing method or an exception inside the call, leaves the file as it was and returns
	 * silently.
	 */
	public static void setLastModified( File file, long time ) {
		Long theTime;
		if (time < 0)
			theTime = new Long(System.currentTimeMillis());
		else
			theTime = new Long(time);

		Object args[] = new Object[] { theTime };
		try {
			Method lastM = getSetLastModifiedMethod();

			if (lastM != null)
				lastM.invoke(file, args);
		} catch (InvocationTargetException ite) {
			ite.getTargetException();
			return;
		} catch (Throwable e) {
			return;
		}
	}
	
	/**
	 * Returns true only after every byte has been copied and flushed; any open, read or write
	 * exception propagates as it is, although none is declared. If opening fails, the stream is
	 * still null, and the close in finally throws an exception that is swallowed.
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(srcFile), 2048);
			os = new BufferedOutputStream(new FileOutputStream(dstFile), 2048);
			byte buffer[] = new byte[1024];
			int length;
			while((length = is.read(buffer)) != -1)
				os.write(buffer, 0, length);
			os.flush();
		} catch(Exception ex) {
			// rethrows the checked exception without declaring it
			throw FileUtils.<RuntimeException>rethrow(ex);
		} finally {
			try {
				is.close();
			} catch(Exception e) {}
			try {
				os.close();
			} catch(Exception e) {}
		}
		return true;
	}

	/**
	 * The cast to the unchecked type parameter lets the compiler accept throwing a checked
	 * exception; the return type only lets callers write "throw" before the call.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Method setLastModifiedMethod;
	private static String lock = "";

}
