/*
 * Chooses the directory and file for this run's log and advances a rotating file index kept in the
 * client configuration. The constructor uses the folder above the upgrade root if a test write
 * there succeeds, or else a .belroto folder in the user's home. It then reads the count, index,
 * flush interval and prefix, with defaults 4, 1, 20 and "out". The next index is saved back, so
 * each construction takes the following file in the cycle, and logPathFor returns that one fixed
 * path.
 */
package com.belvitor.belroto.logging;

import com.belvitor.belroto.client.ClientConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Logging properties for a student's log writer. Handles multiple-log-file rotation.
 */

public final class LogSettings implements LogPathProvider
{
	private boolean initialized;
	private String namePrefix;
	private int currIndex;
	private int logCount;
	private int flushInterval;
	private File logDir;
	private String currentLogPath;

	public LogSettings(ClientConfig config)
	{
		if (!initialized)
		{
			String userDir = System.getProperty("com.belroto.upgrade.rootFolder");
			File instImage = new File(userDir);
			String parent = instImage.getParent();
			File rootDir = new File(parent);
			// A test write of temp.txt decides writability; any IOException leaves the flag false
			// and selects the home-folder fallback.
			File tempFile = new File(rootDir, "temp.txt");
			boolean canWriteToAppFolder = false;
			try
			{
				tempFile.createNewFile();
				FileWriter fw = new FileWriter(tempFile);
				fw.write("test write");
				fw.close();
				canWriteToAppFolder = true;
			}
			catch (IOException ioe)
			{
			}
			if (!canWriteToAppFolder)
			{
				rootDir = new File(System.getProperty("user.home"), ".belroto");
			}
			logDir = new File(rootDir, "logs");

			System.out.println("Wrting logs to " + logDir);

			boolean success = true;
			if (!logDir.exists())
			{
				success = logDir.mkdirs();
			}
			logCount = config.getParameterInt("com.belroto.logs.logCount", 4);
			currIndex = config.getParameterInt("com.belroto.logs.currIndex", 1);
			flushInterval = config.getParameterInt("com.belroto.logs.flushInterval", 20);
			namePrefix = config.getParameter("com.belroto.logs.namePrefix", "out");
			// The path is set and the settings saved only when the logs directory already existed
			// or was just created; otherwise currentLogPath stays null.
			if (success)
			{
				File logFile = new File(logDir, namePrefix + currIndex + ".log");
				currentLogPath = logFile.getAbsolutePath();
				++currIndex;
				// Wraps after the last file: with logCount 4 and currIndex 4, this run writes
				// out4.log and stores 1 for the next run.
				currIndex = currIndex > logCount ? 1 : currIndex;
				Map<String, String> params = new HashMap<String, String>();
				params.put("com.belroto.logs.currIndex", String.valueOf(currIndex));
				params.put("com.belroto.logs.flushInterval", String.valueOf(flushInterval));
				params.put("com.belroto.logs.logCount", String.valueOf(logCount));
				params.put("com.belroto.logs.namePrefix", String.valueOf(namePrefix));
				config.updatePropertiesFiles(params, "NoHeader");
			}
			initialized = true;
		}
	}

	@Override
	public final String logPathFor(Date date)
	{
		return currentLogPath;
	}

	public final int getFlushInterval()
	{
		return flushInterval;
	}

	public final File getLogDir()
	{
		return logDir;
	}

	public final String getNamePrefix()
	{
		return namePrefix;
	}

	public final int getCurrIndex()
	{
		return currIndex;
	}

	public final int getLogCount()
	{
		return logCount;
	}
}
