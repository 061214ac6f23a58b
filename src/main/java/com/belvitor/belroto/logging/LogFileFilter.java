package com.belvitor.belroto.logging;

import java.io.File;
import java.io.FilenameFilter;

/**
* Accepts log files whose names start with the reporter's log prefix
*/

final class LogFileFilter implements FilenameFilter
{
	private TechSupportReporter reporter;

	LogFileFilter(TechSupportReporter reporter)
	{
		this.reporter = reporter;
	}

	@Override
	public final boolean accept(File file, String s)
	{
		// Matches any name with the prefix and the ".log" suffix, so files from earlier rotations
		// are included.
		if (s.startsWith(reporter.logPrefix) && s.endsWith(".log"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
