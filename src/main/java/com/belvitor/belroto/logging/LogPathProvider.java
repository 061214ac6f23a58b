package com.belvitor.belroto.logging;

import java.util.Date;

/**
 * Resolves a log file path for given date
 */
public interface LogPathProvider
{
	/**
	 * Returns the path of the file to open when the writer rotates; the date is the current time.
	 */
	String logPathFor(Date date);
}
