package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Log;

import java.io.PrintWriter;

/**
 * A log that prints locally only in debug mode, but sends every logged exception to the server
 * through the parent client.
 */
public class AppletLog extends Log {
	// Print the debug messages only when true;
	private boolean debug=false;

	private static Log defaultLog;
	// Need the Parent to Send the Data to the server
	private BfClient parentClient;	

	private String jvmVersion;
	private String jvmName;
	private String jvmVendor;
	private String osVersion;
	private String osName;

	private String logPrefix;

public static Log getDefaultLog() {
	return BfClient.getInstance().getLog();
}
/**
 * @return java.lang.String
 */

public String getLogPrefix() {
	// Gives, for example, "LogPrefix:u1:JVM(v::1.8)Os(n:10.0)"; the parent client must not be
	// null.
	return new StringBuffer()
					.append("LogPrefix:")
					.append(parentClient.getUsername())
					.append(":")
					.append(logPrefix)
					.toString();
}
/**
 * @param msg java.lang.String
 */
public void println(String msg,int logLevelArg){
	if(debug)
		super.println(msg,logLevelArg);
}
/**
 * Print the String
 * @param msg String
 */

public void println(String msg) {
	if(debug)
		super.println(msg);
}
/**
 * Print the String
 * @param msg String
 */

public void print(String msg) {
	if(debug)
		super.println(msg);
}

public void shutDown() {

}
/**
 * Logs locally in debug mode and always sends the exception to the server.
 * @param msg java.lang.String
 * @param exp java.lang.Exception
 */
public void println(String msg, Exception exp) {

	try {

		if(debug) {
			super.println(msg,exp);
		}
	}catch (Exception e) {
		e.printStackTrace();
	}

	try {
		System.out.println("In AppletLog.println(String,Exception), Exception is being sent");

		StringWriter serverLogData   = new StringWriter();

		PrintWriter serverLog = StringWriter.getStringPrintWriter(serverLogData);

		serverLog.write("AppletException:");
		serverLog.write(parentClient.getUsername());
		serverLog.write(":");
		serverLog.write(exp.getClass().getName());
		serverLog.write(":");
		// String.valueOf turns a null message into "null" rather than throwing.
		serverLog.write(String.valueOf(exp.getMessage()));
		serverLog.write("\n");
		
		exp.printStackTrace(serverLog);

		parentClient.sendData(serverLogData.toString());

	}catch (Exception loggingexcp) {
		//  Catch and dont rethrow
		loggingexcp.printStackTrace();
	}
}

public AppletLog(boolean debugArg, BfClient parentArg) {

	StringBuffer logPrefixStr = new StringBuffer();

	parentClient = parentArg;
	debug = debugArg;

	// If reading a property throws, the fields stay null and show as "null" in the prefix.
	try {
		osName  = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		jvmVersion = System.getProperty("java.version");
		jvmVendor =  System.getProperty("java.vendor");
	} catch (Exception exp) {
	}

	// The empty middle field leaves two colons, so the JVM part reads like "JVM(v::1.8)".
	logPrefixStr.append("JVM(")
				.append(jvmVendor)
				.append(":")
				.append("")
				.append(":")
				.append(jvmVersion)
				.append(")");


	logPrefixStr.append("Os(").append(osName).append(":").
				append(osVersion).append(")");


	logPrefix = logPrefixStr.toString();

}
}
