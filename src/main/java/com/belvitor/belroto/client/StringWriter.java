package com.belvitor.belroto.client;

import java.io.PrintWriter;
import java.io.Writer;

/**
	This is a char image holder. This handles char stream from JAVA classes and 
		a local print writer.
	If we need to write the error message to the log file from the static classes which
	 does not have typically an active object refference, this can be used. 
**/
public class StringWriter extends Writer {

	/**
	 * Every write appends here; flush and close do nothing, so the text stays readable after
	 * close.
	 */
	StringBuffer strBuffer = new StringBuffer();


	public StringWriter() {
		
		strBuffer=new StringBuffer();
	
	}

	/**
		this will return a print writer which will write on this instance. 
		Any logging done using this print writer will come back to this string 
		instance.
		
		<pre>
		StringWriter sWriter = new StringWriter ();
		
		PrintWriter logger = StringWriter.getStringPrintWriter( sWriter );
		
		when writing to the logger, that will internally hit the string buffer
		
		
		
		</pre>
	**/
	public static PrintWriter getStringPrintWriter ( StringWriter strWriter ) {
		PrintWriter logger = new PrintWriter ( strWriter );
		return logger;
	}

	/**
	 * i1 is the start offset and i2 the character count, as in Writer.write.
	 */
	public void write ( char [] cb, int i1, int i2 ) {
		strBuffer.append(cb, i1, i2);
	}
	public void flush () {

	}
	public void close () {

	}
	public String toString () {
		return strBuffer.toString();
	}
	/**
	 * Returns the live buffer, so changes to it show up in later toString calls.
	 */
	public StringBuffer getBuffer () {
		return strBuffer;
	}

}
