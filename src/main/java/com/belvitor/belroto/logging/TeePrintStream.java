/*
 * Stands in for System.out and System.err so that text printed through them becomes timestamped
 * log entries. Each print overload turns its value into a String and passes it to the writer's
 * print. Each println overload passes it to the writer's println, which adds a line separator and
 * filters by level. Raw bytes given to write are not recorded, and flush asks the writer to push
 * its buffer to the file.
 */
package com.belvitor.belroto.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * A print stream that diverts output from the standard print streams to
 * the log writer, which writes it to a file.
 */

final class TeePrintStream extends PrintStream
{
	private LogWriter owner;
	private LogWriter writer;
	/**
	 * The original console stream, which LogWriter prints to directly when echoing is on.
	 */
	PrintStream console;

	TeePrintStream(LogWriter writer, LogWriter writer2, PrintStream console)
	{
		// The in-memory stream only satisfies PrintStream's constructor; the write overrides below
		// send nothing to it.
		super(new ByteArrayOutputStream(), false);
		owner = writer;
		this.writer = writer2;
		this.console = console;
	}

	@Override
	public final void write(int b)
	{
		// Output is handled by the print and println overrides
	}

	@Override
	public final void write(byte[] buf, int off, int length)
	{
		// Locks the owner's buffer, the same lock LogWriter holds while appending, without writing
		// anything.
		synchronized (owner.buffer)
		{
			// Output is handled by the print and println overrides
		}
	}

	@Override
	public final void print(boolean b)
	{
		writer.print(b ? "true" : "false");
	}

	@Override
	public final void print(char c)
	{
		writer.print(String.valueOf(c));
	}

	@Override
	public final void print(int i)
	{
		writer.print(String.valueOf(i));
	}

	@Override
	public final void print(long l)
	{
		writer.print(String.valueOf(l));
	}

	@Override
	public final void print(float f)
	{
		writer.print(String.valueOf(f));
	}

	@Override
	public final void print(double d)
	{
		writer.print(String.valueOf(d));
	}

	@Override
	public final void print(char s[])
	{
		writer.print(String.valueOf(s));
	}

	@Override
	public final void print(String s)
	{
		if (s == null)
		{
			s = "null";
		}
		writer.print(s);
	}

	@Override
	public final void print(Object obj)
	{
		writer.print(String.valueOf(obj));
	}

	@Override
	public final void println()
	{
		// An empty println still becomes an entry that holds only the timestamp.
		writer.println("");
	}

	@Override
	public final void println(boolean x)
	{
		String data = x ? "true" : "false";
		writer.println(data);
	}

	@Override
	public final void println(char x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(int x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(long x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(float x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(double x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(char x[])
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void println(String x)
	{
		if (x == null)
		{
			x = "null";
		}
		writer.println(x);
	}

	@Override
	public final void println(Object x)
	{
		writer.println(String.valueOf(x));
	}

	@Override
	public final void flush()
	{
		try
		{
			writer.flushToFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
