package com.belvitor.belroto.logging;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.TextBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Primary file writer. All console writes will go to log file while internal buffer is used
 * to co-ordinate max number of bytes written to the file.
 */

public final class LogWriter extends TimestampedLogger implements Runnable
{
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE, MM/dd/yy  HH:mm:ss");
	private Calendar calendar = Calendar.getInstance();
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private long flushIntervalMillis;
	private ByteCounter sizeCounter;
	private long maxFileSize;
	private long lastTimestamp;
	private Date cachedDate;
	private String cachedStamp;
	private boolean running;
	private Date rotationDate;
	private Thread writerThread;
	private TeePrintStream teeStream;
	private boolean echoToConsole;
	private int level;
	TextBuffer buffer;
	private LogPathProvider namer;

	public LogWriter()
	{
		fileOutput = false;
	}

	/**
	 * Default byte limit used for immediate flushes.
	 */
	private static int DEFAULT_BUFFER_SIZE = 128 * 1024;	// 128k

	public LogWriter(String filePath, LogPathProvider namer, long flushIntervalSeconds)
	{
		this(filePath, namer, flushIntervalSeconds, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Constructs a new log writer
	 *
	 * @param filePath file path of the output file
	 * @param namer provides the path of a new log file on rotation
	 * @param flushIntervalSeconds    seconds after which to flush buffer
	 * @param maxEntries limit compared against the written byte count to trigger an immediate flush
	 */
	private LogWriter(String filePath, LogPathProvider namer, long flushIntervalSeconds, int maxEntries)
	{
		try
		{
			File file = new File(filePath);
			rotationDate = new Date();
			// Seeds the size count with the existing file length, but the FileOutputStream below
			// truncates the file.
			sizeCounter = new ByteCounter(file.length());
			this.namer = namer;
			level = 1;
			FileOutputStream fis = new FileOutputStream(file);
			out = new PrintStream(fis, false);
			// Both logger arguments are this writer; the original System.out is kept so output can
			// still reach the console.
			teeStream = new TeePrintStream(this, this, System.out);
			writerThread = new Thread(this);
			writerThread.setPriority(4);
			// A negative maximum size disables rotation in flushToFile.
			maxFileSize = -1000l;
			cachedDate = new Date();
			flushIntervalMillis = flushIntervalSeconds * 1000l;
			buffer = new TextBuffer(4 * 1024);
			buffer.setMaxRetained(maxEntries);
			running = true;
			// From here on, System.out and System.err go through this writer, so the printlns
			// below are buffered as log entries.
			System.setOut(teeStream);
			System.setErr(teeStream);
			writerThread.start();

			System.out.println("Initializing log file with " + filePath +
			                   "  flushInterval=" + flushIntervalSeconds + " logLevel = " + level);
			fileOutput = true;
			System.out.println("Using jvm ");
			System.out.println("Java Version: " + System.getProperty("java.version"));
			System.out.println("Java Directory: " + System.getProperty("java.home"));
			System.out.println("JVM Vendor: " + System.getProperty("java.vm.vendor"));
			System.out.println("JVM Classpath: " + System.getProperty("java.class.path"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void enable()
	{
		enabled = true;
	}

	@Override
	public final void close()
	{
		// Stops the loop, wakes the thread from its wait and writes out whatever is still
		// buffered.
		running = false;
		try
		{
			if (writerThread != null)
			{
				writerThread.interrupt();
			}
			flushToFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void flushToFile() throws FileNotFoundException
	{
		if (buffer != null && buffer.length() > 0)
		{
			String textBytes = null;
			// The buffer is copied and emptied under its lock so writers can keep appending while
			// the file write happens outside it.
			synchronized (buffer)
			{
				textBytes = buffer.toString();
				buffer.reset();
			}
			boolean rotate = false;
			if (maxFileSize > 0)
			{
				synchronized (sizeCounter)
				{
					calendar.setTime(rotationDate);
					int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
					calendar.setTime(currentDate());
					int today = calendar.get(Calendar.DAY_OF_MONTH);
					// Rotation happens when the day of the month changes or the counted bytes
					// reach maxFileSize; the count then starts again from zero.
					if (today != lastDay && maxFileSize > 0)
					{
						rotationDate = currentDate();
						rotate = true;
					}
					if (sizeCounter.getCount() >= maxFileSize)
					{
						rotate = true;
					}
					if (rotate)
					{
						sizeCounter.reset();
					}
				}
			}
			if (rotate)
			{
				String path = namer.logPathFor(currentDate());
				out.flush();
				out.close();
				out = null;
				// The new file comes from the path provider and is opened in truncate mode.
				out = new PrintStream(new FileOutputStream(path), false);
			}
			out.print(textBytes);
			if (echoToConsole)
			{
				teeStream.console.print(textBytes);
			}
			out.flush();
		}
	}

	@Override
	public final void run()
	{
		while (running)
		{
			try
			{
				flushToFile();
				synchronized (this)
				{
					// Waits up to the flush interval; a wait of 0 would block until notified.
					wait(flushIntervalMillis);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a default priority message
	 * @param text passed message
	 */
	@Override
	public final void println(String text)
	{
		logAt(text, 1);
	}

	@Override
	public final void logAt(String text, int level)
	{
		if (level >= this.level)
		{
			writeEntry(text, true);
		}
	}

	@Override
	public final void print(String text)
	{
		writeEntry(text, false);
	}

	/**
	 * Prints passed message and then prints stack trace of the exception.
	 */
	@Override
	public final void println(String text, Throwable e)
	{
		// The stack trace is written only when the writer's level is 3 or below; the default level
		// is 1.
		if (level <= 3)
		{
			String trace = Utilities.stackTraceToString(e);
			TextBuffer sb = new TextBuffer(text.length() + trace.length() + 5);
			sb.append(text).append(LINE_SEPARATOR).append(trace);
			writeEntry(sb.toString(), true);
		}
	}

	/**
	 * Write a time-stamped text and optionally a new line.
	 * @param text original text
	 * @param newLine flag to insert or skip the newline character
	 */
	private void writeEntry(String text, boolean newLine)
	{
		try
		{
			long byteLength = 0;
			synchronized (buffer)
			{
				long beforeLength = buffer.length();
				// Refreshes cachedStamp, which the append below reads.
				currentDate();
				buffer.append(cachedStamp).append(" ").append(text);
				if (newLine)
				{
					buffer.append(LINE_SEPARATOR);
				}
				byteLength = buffer.length() - beforeLength;
			}
			long count = sizeCounter.addBytes(byteLength);
			// The running byte count is compared with the buffer's retained limit, 128k by
			// default. The count is reset only on rotation, so once it passes the limit every
			// entry flushes at once.
			if (count >= buffer.getMaxRetained())
			{
				// Flush to file now and don't wait for interval to expire
				flushToFile();
				Thread.yield();
			}
		}
		catch (Exception e)
		{
			// Ignore
		}
	}

	private Date currentDate()
	{
		long ts = System.currentTimeMillis();
		// The stamp is reused while the clock is within one second either way of the last update,
		// so a small backward step does not reformat it.
		if (cachedDate != null && ts - lastTimestamp > -1000 && ts - lastTimestamp < 1000)
		{
			// Cached date and stamp are less than a second old
		}
		else
		{
			cachedDate = new Date(ts);
			cachedStamp = dateFormat2.format(cachedDate);
			lastTimestamp = ts;
		}
		return cachedDate;
	}

	public final void setEchoToConsole(boolean b)
	{
		echoToConsole = b;
	}
}
