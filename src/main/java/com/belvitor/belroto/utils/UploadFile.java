/*
 * Pairs a file name with its content stream for one multipart file part.
 */
package com.belvitor.belroto.utils;

import java.io.InputStream;

public final class UploadFile {
	final String fileName;
	final InputStream content;
	public UploadFile(String fileName, InputStream content){
		this.fileName =fileName;
		this.content =content;
	}
}
